package de.belbenex.exportimport.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.belbenex.activities.Core;
import de.belbenex.adapter.ChartListImportAdapter;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Scans a QR code and turns it into one chart offered for import; the scanner view is replaced by
 * the import list once a valid code has been read.
 */
public class ImportQRCode extends Activity implements ZXingScannerView.ResultHandler, View.OnClickListener {



    // properties
    private ZXingScannerView mScannerView;
    private ArrayList<ChartData> importedChartList;
    /**
     * Holds this activity so the snackbar action can hand it back to the scanner when scanning
     * resumes.
     */
    private ZXingScannerView.ResultHandler handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = this;
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        mScannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is only needed while the scanner view is shown.
        if (importedChartList == null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        if(result.getBarcodeFormat() == BarcodeFormat.QR_CODE){
            // the result should have the following format at the beginning:
            // astroworx://radix?
            try {
                // Pluses are escaped before the query parameters are decoded so they survive:
                // "a+b" becomes "a%2bb" and decodes back to "a+b". Each parameter is decoded once,
                // by Uri.getQueryParameter.
                String decoded = fixPlusBug(result.getText());
                // The scheme prefix is checked on the raw text; it contains neither '+' nor '%',
                // so decoding would not change it.
                if (isValid(result.getText())) {
                    // Any IllegalArgumentException from parsing, including NumberFormatException
                    // and a failed range check, lands in the catch below. The import view must
                    // come after the chart is built, because its adapter reads importedChartList.
                    buildChartForImport(decoded);
                    buildImportView();
                    return;
                }
                // Unknown scheme: the preview stays paused until the user confirms the snackbar.
                showSnackbar();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                showSnackbar();
            }
        } else {
            // Other barcode formats are ignored and scanning simply continues.
            mScannerView.resumeCameraPreview(this);
        }
    }

    // keep literal '+' characters from being decoded into spaces
    private String fixPlusBug(String input) {
        // The pattern is a regex, so the plus must be escaped; "%2b" is the percent form of '+'.
        return input.replaceAll("\\+", "%2b");
    }

    // show snackbar to user that something is wrong with the code.
    private void showSnackbar() {
        // Indefinite, so scanning only resumes once the user taps OK.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.wrong_file_format, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.button_ok,
                v -> mScannerView.resumeCameraPreview(handler));

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Core.TEXT);
        // Longer messages wrap to at most five lines.
        textView.setMaxLines(5);
        sbView.setBackgroundColor(Core.BACKGROUND);
        snackbar.show();
    }

    /**
     * Requires importedChartList to be filled; swaps the camera view for the list layout.
     */
    private void buildImportView() {
        setContentView(R.layout.aaf_import);
        RecyclerView importList = findViewById(R.id.aaf_import_list);
        // Each checkbox sets the import flag of the chart at its position.
        importList.setAdapter(new ChartListImportAdapter(importedChartList, (position, isChecked) ->
                importedChartList.get(position).setDoImport(isChecked)));
        importList.setLayoutManager(new LinearLayoutManager(this));
        // we have only one single chart here.
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.import_headline);


        // we have to configure the bottom button panel
        Button importAllButton = findViewById(R.id.button_import_all);
        // Only this button is used, handled by onClick; progress and "import selected" are hidden
        // since the list never holds more than one chart.
        importAllButton.setText(getString(R.string.import_now));
        importAllButton.setOnClickListener(this);
        findViewById(R.id.import_progress).setVisibility(View.GONE);
        findViewById(R.id.button_import_selected).setVisibility(View.GONE);
    }




    // decode received URL
    private void buildChartForImport(String url) {
        Uri uri = Uri.parse(url);

        // we always have the following variables
        String vorname = uri.getQueryParameter("gn");
        String nachname = uri.getQueryParameter("ln");
        // The check keeps the index valid for CHARTTYPE.values() below; an out-of-range value
        // rejects the whole code.
        int intgschlecht = AW.getChartTypeByQrCodeIDValue(uri.getQueryParameter("g"));
        checkIndex(intgschlecht, AW.CHARTTYPE.values().length, "g");


        // from here on we have to check before, if the field is existing.

        boolean isTimeUnknown = false;
        String geburtuhrzeitbekannt = uri.getQueryParameter("tu");
        // Only a value of exactly 1 marks the time unknown; an absent value means known, a
        // non-numeric one throws.
        if (geburtuhrzeitbekannt != null && Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("tu"))) == 1) {
            isTimeUnknown = true;
        }


        int residence;
        String residencecity = uri.getQueryParameter("rid");
        // An optional trailing "d" is stripped: "123d" and "123" both give 123, a missing value
        // gives 0. replace removes every 'd', not only the last.
        residence = residencecity != null ? residencecity.endsWith("d") ? Integer.parseInt(residencecity.replace("d","")) : Integer.parseInt(residencecity) : 0;

        // create birth location object
        Location birthLocation = createLocation(0, uri, true);

        // create residence location object
        Location residenceLocation = createLocation(residence, uri, false);


        // get base time, make it UTC for further calculations
        String mysqltimestamp = uri.getQueryParameter("bd");
        // The birth date is mandatory; without it the code is rejected.
        if (mysqltimestamp == null) {
            throw new IllegalArgumentException("missing value: bd");
        }
        // Fourteen digits read as UTC: "19800315143000" gives 1980-03-15 14:30:00 UTC. Any other
        // shape throws IllegalArgumentException.
        DateTime birthtime = DateTimeFormat.forPattern("yyyyMMddHHmmss").withZoneUTC().parseDateTime(mysqltimestamp);


        // calculate details
        if (isTimeUnknown) {
            // With an unknown birth time the chart is cast for noon.
            birthtime = birthtime.withTime(12,0, 0, 0);
        }

        // apply the offset of the birth location to the time
        DateTime chartTime = birthtime.minusMillis(birthLocation.getOffsetDurationInMilis());


        // now create new chart object
        ChartData chart= new ChartData(this);
        chart.setForename(Functions.cleanForAAF(vorname));
        chart.setLastname(Functions.cleanForAAF(nachname));
        chart.setChartGender(AW.CHARTTYPE.values()[intgschlecht]);
        chart.setBirthTimeUnknown(isTimeUnknown);
        // Offset in milliseconds, as produced by createLocation.
        chart.setBirthOffset(birthLocation.getOffsetDurationInMilis());



        // Build the date and time from Datefield, Timefield and identified offset to UTC.
        chart.setDateTimeDetails(chartTime, birthLocation.getOffsetDurationInMilis());


        // assign cities
        chart.setBirthLocation(birthLocation);
        chart.setResidenceLocation(residenceLocation);


        // preferences
        int houseSystem = 0;
        String ravichb = uri.getQueryParameter("hs");
        if (ravichb != null) {
            houseSystem = Integer.parseInt(ravichb);
        }
        // Needed because houseSystem indexes HOUSES.values() for the ephemeris call.
        checkIndex(houseSystem, AW.HOUSES.values().length, "hs");

        // Factory defaults apply to every option the code leaves out.
        int planetsRadix = AW.getFactoryPlanetsRadix();
        int aspectsRadix = AW.getFactoryAspectsRadix();
        int planetsAspectarian = AW.getFactoryPlanetsAspectarian();
        int aspectsAspectarian = AW.getFactoryAspectsAspectarian();


        String radixPlanets = uri.getQueryParameter("xp");
        if (radixPlanets != null) {
            planetsRadix = Integer.parseInt(radixPlanets);
        }
        String asffplanets = uri.getQueryParameter("xpa");
        if (asffplanets != null) {
            planetsAspectarian = Integer.parseInt(asffplanets);
        }
        String radixAspects = uri.getQueryParameter("xa");
        if (radixAspects != null) {
            aspectsRadix = Integer.parseInt(radixAspects);
        }
        String asffaspects = uri.getQueryParameter("xaa");
        if (asffaspects != null) {
            aspectsAspectarian = Integer.parseInt(asffaspects);
        }

        // set chart options
        chart.setChartOptions(planetsRadix, planetsAspectarian, aspectsRadix, aspectsAspectarian, houseSystem);


        // other informations
        chart.setComment("");


        // chart group, defaults to 1
        String group = uri.getQueryParameter("cg");
        // A missing group falls back to 1; a non-numeric one throws.
        chart.setChartGroup(group != null ? Integer.parseInt(group) : 1);


        // import values to chart
        chart.setDoImport(true);


        // finaly create the swiss ephemeris chart, to get important details
        SwissChart createchart = new SwissChart(this,
                chartTime.getYear(),
                chartTime.getMonthOfYear(),
                chartTime.getDayOfMonth(),
                chartTime.getHourOfDay(),
                chartTime.getMinuteOfHour(),
                birthLocation.getLatitude(),
                birthLocation.getLongitude(),
                AW.HOUSES.values()[houseSystem].getSwissChar());


        // set appropriate signs
        chart.setSunSign(AW.SIGNS.values()[createchart.getSun()]);
        // getSun and getASC are used directly as indexes into SIGNS.
        chart.setACSign(AW.SIGNS.values()[createchart.getASC()]);



        // create array list from chart.
        importedChartList = new ArrayList<>();
        // The list always holds exactly one chart; onClick saves index 0.
        importedChartList.add(chart);
    }

    /**
     * Throws IllegalArgumentException so handleResult shows the wrong-format snackbar instead of
     * crashing.
     */
    private static void checkIndex(int index, int length, String name) {
        if (index < 0 || index >= length) {
            throw new IllegalArgumentException("value out of range: " + name);
        }
    }

    /**
     * birth is the location id to use; the prefix "l" or "r" selects the birth or residence
     * parameters.
     */
    private Location createLocation(int birth, Uri uri, boolean isBirth) {
        // birth = location id, if available in database
        // uri = incoming uri object
        // isBirth = to check if logic builds birth or residence location

        String prefix = isBirth ?"l" : "r";

        // check if we have to create the location from external data
        if (uri.toString().startsWith("astroworx://")) {

            // astroworx:// codes carry only location ids, so the location is loaded by id

            String tempID = uri.getQueryParameter("lid");
            long birthid = tempID != null ? Integer.parseInt(tempID) : birth;
            return new Location(isBirth ? birthid : birth, this);
        } else {

            String tmpOffset = uri.getQueryParameter(prefix+"to");
            int offset = 0;

            // The offset is given in seconds; codes that wrote it as a double still parse,
            // "3600.0" is truncated to 3600.
            if (tmpOffset != null) {
                try {
                    // workaround to work with older QR codes, which produced doubles
                    Double double_uneven = Double.parseDouble(tmpOffset);
                    offset = (int) double_uneven.doubleValue();
                } catch(NumberFormatException e) {
                    // also for new codes, which produced integers only
                    offset = Integer.parseInt(tmpOffset);
                }
            }

            // Seconds to milliseconds: 3600 becomes 3600000.
            offset *= 1000;

            String strregion = uri.getQueryParameter(prefix + "cr");
            String latitude = uri.getQueryParameter(prefix + "lat");
            String longitude = uri.getQueryParameter(prefix + "lng");
            String timezone;

            // must be caught due to timezone could have malformed information
            try {
                // An unknown or missing zone id falls back to a fixed zone from the offset.
                String tzId = uri.getQueryParameter(prefix + "tz");
                timezone = tzId != null ? DateTimeZone.forID(tzId).getID() : DateTimeZone.forOffsetMillis(offset).getID();
            } catch (IllegalArgumentException ignored) {
                timezone = DateTimeZone.forOffsetMillis(offset).getID();
            }

            // Missing coordinates become 0 and a missing region an empty string.
            return new Location(birth,
                    uri.getQueryParameter(prefix + "cy"),
                    strregion == null ? "" : strregion,
                    latitude != null ? Double.parseDouble(latitude) : 0,
                    longitude != null ? Double.parseDouble(longitude) : 0,
                    timezone,
                    uri.getQueryParameter(prefix + "cc"),
                    offset);
        }

    }

    /**
     * Accepts the four known scheme versions; null or empty text is rejected.
     */
    private boolean isValid(String input) {
        return input != null && input.length() > 0 && (input.startsWith("astroworx4://") || input.startsWith("astroworx3://") || input.startsWith("astroworx2://") || input.startsWith("astroworx://"));
    }

    @Override
    public void onClick(View view) {

        // create new arraylist with values
        ChartModel model = new ChartModel();
        // Only the first chart is saved; the list never holds more.
        model = model.createFromChartData(false, importedChartList.get(0), null);

        // save to database
        new ChartHandler().saveChart(getApplicationContext(), false, model, null);

        // reset list, so we reload it from database
        if (Core.getInstance() != null) {
            // Clearing Core's cached chart list makes it reload from the database and show the new
            // chart.
            Core.getInstance().resetChartListItems();
        }

        // redirect to core and close import
        startActivity(new Intent(this, Core.class));
        // finish removes the importer from the back stack after handing over to Core.
        finish();
    }
}
