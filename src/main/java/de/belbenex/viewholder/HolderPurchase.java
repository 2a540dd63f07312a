/*
 * Binds one purchased chart to a list row and turns a tap on it into a PDF export. bindValues
 * fills the title, the holder's name and a detail line that depends on the purchase state. It
 * stores the item as the row's tag and keeps the name order and the adapter callback in fields for
 * onClick. For a purchased item, onClick rebuilds a ChartData from the stored birth data and
 * starts a PDF export. When the export returns a file, the click opens a viewer chooser and asks
 * the callback to consume the purchase token.
 */
package de.belbenex.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItemPurchase;
import de.belbenex.adapter.AdapterPuchases;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.pdf.AW_PDF;
import de.belbenex.exportimport.pdf.PDFProgress;
import de.belbenex.utils.ChooseIntent;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Viewholder for purchase items
 */
public class HolderPurchase extends RecyclerView.ViewHolder implements View.OnClickListener
{
    /**
     * The medium date format is used for both the purchase date in the title and the birth date in
     * the detail line.
     */
    private final DateTimeFormatter dtfDate = DateTimeFormat.mediumDate();
    private final DateTimeFormatter dtfTime = DateTimeFormat.forPattern("HH:mm");

    private final TextView titleView;
    private final TextView nameView;
    private final TextView detailView;
    private final View divider;

    private AdapterPuchases.Callback callback;
    private final Context context;
    private final Activity activity;

    private boolean firstNameFirst;

    /**
     * The activity is stored but not read by any code in this class.
     */
    public HolderPurchase(Activity activity, Context context, View itemView)
    {
        super(itemView);
        this.activity = activity;
        this.context = context;

        titleView   = itemView.findViewById(R.id.titleView);
        nameView    = itemView.findViewById(R.id.nameView);
        detailView  = itemView.findViewById(R.id.nameDetails);

        divider     = itemView.findViewById(R.id.divider);
    }

    /**
     * firstNameFirst and callback are stored so that onClick, which runs later, uses the values
     * from the most recent bind.
     */
    public void bindValues(boolean firstNameFirst, AWListItemPurchase item, int divVis, AdapterPuchases.Callback callback)
    {
        this.firstNameFirst = firstNameFirst;
        this.callback = callback;

        // Joins first and last name in the order the setting asks for, so "Anna" and "Berg" give
        // "Anna Berg" or "Berg Anna".
        String chartholder = firstNameFirst ? String.format("%s %s", item.getFirstname(), item.getLastname()) :
                                              String.format("%s %s", item.getLastname(), item.getFirstname());

        // Any purchase type other than the natal chart constant is labelled as a job horoscope.
        String chartType = item.getPurchaseType().equalsIgnoreCase(Constants.AW_INAPP_NATALCHART) ?
                context.getString(R.string.title_natal_chart) :
                context.getString(R.string.title_jobhoroscope);

        String title = String.format("%s (%s)", chartType, dtfDate.print(new DateTime(item.getPurchaseDate())));

        titleView.setText(title);
        nameView.setText(chartholder);

        switch(item.getPurchaseState())
        {
            case 0: // unspecified
                detailView.setText(R.string.purchase_unspecific);
                break;

            case 1: // purchased
                // Shown in the birth offset's zone, as the chart that onClick builds shows it.
                DateTime birthDate = new DateTime(item.getBirthDate(), DateTimeZone.forOffsetMillis((int) item.getOffset()));
                // An unknown birth time is shown as "*" instead of a clock time.
                String time = item.isBirthtimeUnknown() ? "*" : dtfTime.print(birthDate);

                String details = String.format("%s, %s\n%s, %s",
                        dtfDate.print(birthDate),
                        time,
                        item.getCountry(),
                        item.getCity());

                detailView.setText(details);
                break;

            case 2: // pending
                detailView.setText(R.string.purchase_pending);
                break;
        }

        divider.setVisibility(divVis);

        // The item is stored as the row's tag so that onClick can read back exactly the purchase
        // that was bound to this row.
        itemView.setTag(item);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        AWListItemPurchase item = (AWListItemPurchase) v.getTag();

        // Only state 1 (purchased) builds a chart; unspecified and pending items only show a
        // toast.
        if(item.getPurchaseState() == 1)
        {
            ChartData chartData = new ChartData(context);

            chartData.setForename(item.getFirstname());
            chartData.setLastname(item.getLastname());

            chartData.setChartGender(AW.getChartTypeByStringValue(item.getChartGender()));
            chartData.setBirthTimeUnknown(item.isBirthtimeUnknown());

            // The same offset value is stored as the birth offset and passed with the date below.
            int offsMin = (int)item.getOffset();
            chartData.setBirthOffset(offsMin);

            // The stored birth timestamp is read as UTC, and the offset travels separately so
            // ChartData can work out the local time.
            chartData.setDateTimeDetails(new DateTime(item.getBirthDate(), DateTimeZone.UTC), offsMin);
            Location loc = new Location(item.getCountry(), item.getCity(), item.getLat(), item.getLng());
            // A region is set only when it is not empty; getRegion must not return null here.
            if(item.getRegion().length() > 0)
                loc.setRegion(item.getRegion());

            chartData.setBirthLocation(loc);
            // The birth location is also used as the residence, because the purchase carries only
            // one place.
            chartData.setResidenceLocation(loc);

            // The stored display flags are cast down to int, and the house system name is mapped
            // to its numeric id.
            chartData.setChartOptions((int)item.getShowPlanetsRadix(),
                                      (int)item.getShowPlanetsAspectarian(),
                                      (int)item.getShowAspectsRadix(),
                                      (int)item.getShowAspectsAspectarian(),
                                      AW.getHousesystemByStringValue(item.getHousesystem()).getHouseID());

            chartData.setComment("");
            chartData.setChartGroup(1);

            // Rebuilds the display name with the same order rule used in bindValues.
            String name = firstNameFirst ? String.format("%s %s", chartData.getForename(), chartData.getLastname()) :
                                           String.format("%s %s", chartData.getLastname(), chartData.getForename());
            name = name.trim();
            // Trims surrounding spaces, for example from an empty first name, and drops one
            // leading underscore, so "_Berg" becomes "Berg".
            if(name.startsWith("_")) name = name.substring(1, name.length());
            chartData.setName(name);

            new PDFProgress(context, chartData, true, Core.RADIX.Natal, new PDFProgress.Callback()
            {
                @Override
                public void export(AW_PDF aw_pdf)
                {
                    // A null result ends the export quietly, and the purchase token is then not
                    // consumed.
                    if(aw_pdf != null)
                    {
                        // open chooser
                        ChooseIntent chooser =
                                new ChooseIntent(context, aw_pdf.getPdfFile(), Intent.ACTION_VIEW, "application/pdf");
                        chooser.share(context.getString(R.string.share_via));

                        int appTheme = Core.APP_THEME;
                        // The token is consumed only after a PDF exists and the chooser has been
                        // opened.
                        callback.consumeProduct(item.getPurchaseToken());
                    }
                }
            }).execute();
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.purchase_updates), Toast.LENGTH_SHORT).show();
        }
    }
}
