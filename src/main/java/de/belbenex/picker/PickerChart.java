/*
 * A compound view that shows a summary of one natal chart (sun sign, name, birth place, birth date
 * and time, ascendant) under a pick label that opens DialogChartPicker. The dialog's choice goes
 * to setChart, which fills the fields, shows the chart item and forwards the chart to the
 * registered Callback. Whether signs appear as font glyphs or as images is read once from the user
 * settings at construction. The label responds to clicks only after setChartToPick or setText has
 * registered the listener, and setCallback must come before any chart is set.
 */
package de.belbenex.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.dialogs.DialogChartPicker;
import de.belbenex.settings.UserSettings;

public class PickerChart extends LinearLayout implements View.OnClickListener {

    public TextView sunChar;
    public ImageView sunIcon;
    public TextView name;
    public TextView birthLocation;
    public TextView birthDate;
    public TextView acIcon;
    public TextView acText;
    public TextView houseSystem;
    public TextView txtPick;
    public ImageView iconArrow;
    /**
     * Chart numbers for setChartToPick; FIRST selects the first-chart label, and any other value
     * selects the second.
     */
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    /**
     * True when the chart-list sign format setting is 1, in which case the sun sign is drawn as an
     * image instead of a glyph.
     */
    private boolean displayImage;

    /**
     * String resource set by setText; it becomes the dialog title only while chartNo is 0.
     */
    private int chooseText;
    /**
     * Stays 0 until setChartToPick is called, and is passed to the dialog unchanged.
     */
    private int chartNo;
    private View chartItem;
    private Callback callback;

    public interface Callback {

        void setChart(ChartNatal chartNatal);
    }

    public PickerChart(Context context) {
        super(context);
        createView();
    }

    public PickerChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public PickerChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    private void createView(){

        this.displayImage = UserSettings.getInstance().getSettings().getChartlistSignFormat() == 1;
        // Loads the symbol font from the asset file named by the font setting; it renders the sign
        // glyphs.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.picker_chart, this, true);

        txtPick = findViewById(R.id.txtPick);
        iconArrow = findViewById(R.id.iconArrow);

        chartItem = findViewById(R.id.chartItem);

        sunChar = findViewById(R.id.sunChar);
        sunIcon = findViewById(R.id.sunIcon);

        // In glyph mode the text view is shown and the image hidden; in image mode the layout's
        // own visibilities stay.
        if(!displayImage) {
            sunChar.setTypeface(typeface);

            sunChar.setVisibility(VISIBLE);
            sunIcon.setVisibility(GONE);
        }
        name = findViewById(R.id.name);
        birthLocation = findViewById(R.id.location);
        birthDate = findViewById(R.id.birthDate);
        acIcon = findViewById(R.id.acIcon);
        acText = findViewById(R.id.acText);
        // The ascendant always uses the symbol font, whatever the sign format setting.
        acText.setTypeface(typeface);

        Core.getInstance();
    }

    public void setChartToPick(int chartNo){

        this.chartNo = chartNo;

        // Any value other than FIRST, including 0, gets the second-chart label.
        txtPick.setText(chartNo == FIRST? R.string.pickFirst : R.string.pickSecond);
        iconArrow.setContentDescription(chartNo == FIRST? getContext().getString(R.string.pickFirst) : getContext().getString(R.string.pickSecond));
        txtPick.setOnClickListener(this);
    }

    public void setChart(ChartNatal chartNatal){

        ChartData chartData = chartNatal.getChartData();

        if(!displayImage) {
            // The sign's character code is rendered as one char with %c, drawn in the symbol font
            // set at construction.
            sunChar.setText(String.format("%c", (char) chartData.getSunSign().getSignChar()));
            sunChar.setTextColor(chartData.getSunSign().getSignColor());
            sunChar.setContentDescription(this.getContext().getString(chartData.getSunSign().getStrResId()));
        }
        else {
            sunIcon.setImageResource(chartData.getSunSign().getSignImg());
            sunIcon.setContentDescription(this.getContext().getString(chartData.getSunSign().getStrResId()));
        }

        name.setText(chartData.getName());

        String lName;
        // Builds "(ISO) Region, City", skipping empty parts: ISO "DE", region "Bayern", city
        // "München" gives "(DE) Bayern, München", and an empty region gives "(DE) München".
        lName = chartData.getBirthLocation().getIso().equalsIgnoreCase("") ? "" : "(" + chartData.getBirthLocation().getIso() + ") ";
        lName += chartData.getBirthLocation().getRegion().equalsIgnoreCase("") ? "" : chartData.getBirthLocation().getRegion() + ", ";
        lName += chartData.getBirthLocation().getCity();
        birthLocation.setText(lName);

        // The ", time" suffix is added only when the birth time is known, so unknown times show
        // the date alone.
        String time = String.format("%s%s", chartData.isBirthTimeUnknown() ? "" : ", ", chartData.isBirthTimeUnknown() ? "" : chartData.getBirthTime());
        birthDate.setText(String.format("%s%s", chartData.getBirthDate(), time));

        // The ascendant fields are hidden when the birth time is unknown and shown with the
        // ascendant sign otherwise.
        if(chartData.isBirthTimeUnknown()) {
            acText.setVisibility(GONE);
            acIcon.setVisibility(GONE);
        }
        else{
            acText.setVisibility(VISIBLE);
            acIcon.setVisibility(VISIBLE);
            acText.setText(String.format("%c", (char) chartData.getAcSign().getSignChar()));
            acText.setTextColor(chartData.getAcSign().getSignColor());
            acText.setContentDescription(this.getContext().getString(chartData.getAcSign().getStrResId()));
        }

        chartItem.setVisibility(VISIBLE);

        // Every chart set here, whether by code or from the dialog, reaches the callback, so it
        // must be set first.
        callback.setChart(chartNatal);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.txtPick){

            // The dialog's choice is routed into setChart, which updates this view and then
            // notifies the owner.
            DialogChartPicker.Callback callback = this::setChart;

            DialogChartPicker dialogChartPicker = new DialogChartPicker(getContext(), Core.DIALOG_THEME, chartNo, callback);
            // The custom title applies only while chartNo is still 0.
            if(chartNo == 0)
                dialogChartPicker.setTitleResId(chooseText);
            dialogChartPicker.show();
        }
    }

    public void setCallback(Callback callback){

        this.callback = callback;
    }

    /**
     * Sets the label and its accessibility text from one string resource, then makes the label
     * clickable.
     */
    public void setText(int pickText){

        chooseText = pickText;
        String pick = getContext().getString(pickText);
        txtPick.setText(pick);
        iconArrow.setContentDescription(pick);
        txtPick.setOnClickListener(this);
    }
}
