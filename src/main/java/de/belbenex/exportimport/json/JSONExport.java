/*
 * Turns a chart into a JSON file. createObjFromChartData copies the chart's data into a JSONChart,
 * and saveChart serializes it with Gson and writes it under the chart's JSON filename inside
 * Constants.DIR_NAME in the public Documents directory. Failures while creating the directory or
 * writing the file are only logged, so the caller gets no sign that the file is missing.
 */
package de.belbenex.exportimport.json;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;

public class JSONExport {

    /**
     * Reads every value through chart.getChartData(), so that object must be non-null. The same
     * holds for its locations, gender, house system, date, and sun and ascendant signs.
     */
    private static JSONChart createObjFromChartData(Charts chart) {
        JSONChart jsonObj = new JSONChart();

        //person data
        String name = Functions.sanitizeNameString(chart.getChartData().getLastname());
        // An empty sanitized name is written as "*", and the importer keeps "*" as the name rather
        // than turning it back into an empty one.
        jsonObj.setLast_name(name.equalsIgnoreCase("") ? "*" : name);
        name = Functions.sanitizeNameString(chart.getChartData().getForename());
        jsonObj.setFirst_name(name.equalsIgnoreCase("") ? "*" : name);
        jsonObj.setChart_gender(chart.getChartData().getChartGender().getQrCodeID());
        //chart details
        jsonObj.setBirth_date(chart.getChartData().getChartDate().toString("yyyy-MM-dd"));
        // An unknown birth time is written as "*", which the importer detects and replaces with
        // 12:00.
        jsonObj.setBirth_time(chart.getChartData().isBirthTimeUnknown() ? "*" :
                chart.getChartData().getChartDate().toString("HH:mm"));
        // A null comment becomes an empty string, so Gson writes the key instead of leaving out a
        // null field.
        jsonObj.setComment(
                (chart.getChartData().getComment() != null && chart.getChartData().getComment().length() > 0 ?
                        chart.getChartData().getComment() : ""));
        jsonObj.setHouse_system(chart.getChartData().getHouseSystem().getSwissChar());
        //birth data
        jsonObj.setBirth_city_id(chart.getChartData().getBirthLocation().getCityID());
        jsonObj.setBirth_city(chart.getChartData().getBirthLocation().getCity());
        jsonObj.setBirth_region(chart.getChartData().getBirthLocation().getRegion());
        jsonObj.setBirth_country(chart.getChartData().getBirthLocation().getIso());
        jsonObj.setBirth_lat(chart.getChartData().getBirthLocation().getLatitude());
        jsonObj.setBirth_lng(chart.getChartData().getBirthLocation().getLongitude());
        jsonObj.setBirth_tz(chart.getChartData().getBirthLocation().getTimezone());
        // Milliseconds. The residence gets no offset field; the importer recomputes its offset
        // from res_tz.
        jsonObj.setBirth_offset(chart.getChartData().getBirthLocation().getOffsetDurationInMilis());
        //residence data
        jsonObj.setRes_city_id(chart.getChartData().getResidenceLocation().getCityID());
        jsonObj.setRes_city(chart.getChartData().getResidenceLocation().getCity());
        jsonObj.setRes_region(chart.getChartData().getResidenceLocation().getRegion());
        jsonObj.setRes_country(chart.getChartData().getResidenceLocation().getIso());
        jsonObj.setRes_lat(chart.getChartData().getResidenceLocation().getLatitude());
        jsonObj.setRes_lng(chart.getChartData().getResidenceLocation().getLongitude());
        jsonObj.setRes_tz(chart.getChartData().getResidenceLocation().getTimezone());
        //planets and aspects
        jsonObj.setPlanets_radix(chart.getChartData().getShowPlanetsRadix());
        jsonObj.setPlanets_asp(chart.getChartData().getShowPlanetsAspectarian());
        jsonObj.setAspects_radix(chart.getChartData().getShowAspectsRadix());
        jsonObj.setAspects_asp(chart.getChartData().getShowAspectsAspectarian());
        //sun, ac
        jsonObj.setSun(chart.getChartData().getSunSign().getSignId());
        jsonObj.setAc(chart.getChartData().getAcSign().getSignId());
        //other
        jsonObj.setGroup(chart.getChartData().getChartGroup());
        return jsonObj;
    }

    public static void saveChart(Charts chart) {
        Gson gson = new Gson();
        String json = gson.toJson(createObjFromChartData(chart));

        //Write this object to file
        Log.d(JSONExport.class.getSimpleName(), "json created: " + json);

        String filename = chart.getChartData().getJSONFilename();
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                Constants.DIR_NAME);
        // A failure to create the directory is only logged, and the write below is still tried. If
        // that write fails, it is caught and logged as well.
        if ( !dir.exists() && !dir.mkdirs()) {
            Log.d(JSONExport.class.getSimpleName(), "Can't create directory to save the aaf");
        }
        String path = dir.getPath() + File.separator + filename;
        File file = new File(path);
        Log.d(JSONExport.class.getSimpleName(), "save file: " + file.getAbsolutePath());
        // try-with-resources closes the stream whether or not the write succeeds. An existing file
        // with the same name is overwritten.
        try (FileOutputStream f = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the UTF-8 decoding in JSONValidator.
            f.write(json.getBytes());

        } catch (Exception ex) {
            Log.e(JSONExport.class.getSimpleName(), "could not write file: " + ex.getMessage());
        }

    }
}
