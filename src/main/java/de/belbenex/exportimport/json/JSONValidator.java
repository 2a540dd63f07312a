/*
 * Loads a chart from a JSON file in Constants.DIR_NAME under the public Documents directory.
 * getChartDataFromFile reads the file's bytes through the content resolver, Gson parses them into
 * a JSONChart, and getChartDataFromJSONChart turns that into a ChartData. The conversion rebuilds
 * the birth date with its stored offset and builds each location either by city ID or from the
 * stored fields. A missing file, a name not ending in .json, or a read error yields null, while
 * malformed field values such as a bad date or sign number throw.
 */
package de.belbenex.exportimport.json;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class JSONValidator {
    private static final String TAG = JSONValidator.class.getSimpleName();

    public static ChartData getChartDataFromFile(Context context, String filename) {
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        File file = new File(dir, filename);
        // The extension check ignores case, so a name ending in .JSON is accepted too.
        if (file.isFile() && file.getName().toLowerCase().endsWith(".json")) {
            String jsonStream = getJSONStream(context, file);
            JSONChart jsonChart = createJsonChartFromString(jsonStream);
            if ( jsonChart != null) {
                return getChartDataFromJSONChart(context, jsonChart, filename);
            }
        }
        return null;
    }



    /**
     * Gson returns null for null input, which is what reaches here when getJSONStream failed; the
     * caller then returns null.
     */
    private static JSONChart createJsonChartFromString(String input) {
        Gson gson = new Gson();
        JSONChart jsonChart = gson.fromJson(input, JSONChart.class);
        if (jsonChart != null) {
            Log.d(JSONValidator.class.getSimpleName(), jsonChart.toString());
        }
        return jsonChart;
    }

    private static String getJSONStream(Context context, File file) {
        String jsonString = null;
        ContentResolver cr = context.getContentResolver();
        Uri fileUri = Uri.fromFile(file);
        try (InputStream inStream = cr.openInputStream(fileUri)) {
            int size = inStream.available();
            byte[] buffer = new byte[size];
            inStream.read(buffer);
            jsonString = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException exception) {
            // On an I/O error the stack trace is printed and null is returned.
            exception.printStackTrace();
        }
        return jsonString;
    }

    private static ChartData getChartDataFromJSONChart(Context context, JSONChart jsonChart, String filename) {
        // The filename set below falls back to first_last.json, sanitized first as a name and then
        // as a file name, only when filename is null. getChartDataFromFile passes the name it
        // opened.
        ChartData chartData = new ChartData(context);

        //person details
        chartData.setFilename(
            filename == null ?
                    Functions.sanitizeFileNameString(
                            Functions.sanitizeNameString(jsonChart.getFirst_name() + "_" +
                                        jsonChart.getLast_name() + ".json")
            ) : filename
        );

        chartData.setForename(jsonChart.getFirst_name());
        chartData.setLastname(jsonChart.getLast_name());
        String name;
        // Setting value 1 puts the first name first, and any other value puts the last name first.
        // For example, first "" and last "Doe" give " Doe", which trim turns into "Doe".
        if (UserSettings.getInstance().getSettings().getChartlistNameOrder() == 1) {
            name = String.format("%s %s", jsonChart.getFirst_name(), jsonChart.getLast_name());
        } else {
            name = String.format("%s %s", jsonChart.getLast_name(), jsonChart.getFirst_name());
        }
        name = name.trim();
        // A leading underscore left after trimming is dropped, for example "_Doe" becomes "Doe".
        chartData.setName(name.startsWith("_") ? name.substring(1, name.length()) : name);
        // The gender code is mapped by AW.getChartTypeByQrCodeIDValue, and the result is used as a
        // position in AW.CHARTTYPE.values().
        chartData.setChartGender(
                AW.CHARTTYPE.values()[AW.getChartTypeByQrCodeIDValue(String.valueOf(jsonChart.getChart_gender()))]);

        //chart details
        chartData.setBirthTimeUnknown(jsonChart.getBirth_time().equals("*"));
        chartData.setBirthOffset(jsonChart.getBirth_offset());
        int[] dateArray = parseChartDate(jsonChart.getBirth_date());
        // A birth time of "*" marks the time unknown and fixes it at 12:00:00 instead of parsing
        // it.
        int[] timeArray = chartData.isBirthTimeUnknown() ?
                new int[]{12, 0, 0} : parseChartTime(jsonChart.getBirth_time());
        // The stored date and time are first read as if they were UTC.
        DateTime birthdate = new DateTime(dateArray[0], dateArray[1], dateArray[2], timeArray[0], timeArray[1], timeArray[2], DateTimeZone.UTC);
        // The offset is subtracted, e.g. 14:00 with 3600000 becomes 13:00 UTC, which reads as
        // 14:00 in the +01:00 zone set below.
        DateTime birthdateWithOffset = birthdate.minusMillis(jsonChart.getBirth_offset());
        birthdateWithOffset = birthdateWithOffset.toDateTime(DateTimeZone.forOffsetMillis(jsonChart.getBirth_offset()));
        chartData.setDateTimeDetails(birthdateWithOffset, jsonChart.getBirth_offset());

        //birth Location Details
        Location birthLocation
                = jsonChart.getBirth_city_id() > 0 ? new Location(jsonChart.getBirth_city_id(), context) :
                new Location((int)jsonChart.getBirth_city_id(), jsonChart.getBirth_city(), jsonChart.getBirth_region(), jsonChart.getBirth_lat(), jsonChart.getBirth_lng(), jsonChart.getBirth_tz(), jsonChart.getBirth_country(), jsonChart.getBirth_offset());
        // A positive birth_city_id loads the location by ID through the context. Otherwise the
        // location is built from the stored fields, with the ID cast to int and birth_offset as
        // its offset.
        chartData.setBirthLocation(birthLocation);

        //residence Location Details
        Location residenceLocation
                = jsonChart.getRes_city_id() > 0 ? new Location(jsonChart.getRes_city_id(), context) :
                new Location((int)jsonChart.getRes_city_id(), jsonChart.getRes_city(), jsonChart.getRes_region(), jsonChart.getRes_lat(), jsonChart.getRes_lng(), jsonChart.getRes_tz(), jsonChart.getRes_country(), DateTimeZone.forID(jsonChart.getRes_tz()).getOffset(DateTime.now(DateTimeZone.UTC)));
        // Same choice for the residence, except the offset comes from res_tz at the current
        // instant because the file holds no residence offset. Joda's DateTimeZone.forID throws for
        // an unrecognized zone ID.
        chartData.setResidenceLocation(residenceLocation);

        //sun, ac
        chartData.setACSign(AW.SIGNS.values()[jsonChart.getAc()]);
        chartData.setSunSign(AW.SIGNS.values()[jsonChart.getSun()]);
        //houseSystem
        chartData.setHouseSystem(AW.getHousesystemBySwissChar(jsonChart.getHouse_system()).getHouseID());

        //planets, aspects
        chartData.setShowPlanets(jsonChart.getPlanets_radix(), jsonChart.getPlanets_asp(), Core.RADIX.None);
        chartData.setShowAspects(jsonChart.getAspects_radix(), jsonChart.getAspects_asp(), Core.RADIX.None);

        //other
        chartData.setComment(jsonChart.getComment());
        return chartData;
    }

    /**
     * Splits on "-" and parses year, month and day, so "1970-01-01" gives {1970, 1, 1}. Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private static int[] parseChartDate(String inDate) {
        int[] dateParts = new int[3];
        String[] splitDate = inDate.split("\\-");
        dateParts[0] = Integer.parseInt(splitDate[0]);
        dateParts[1] = Integer.parseInt(splitDate[1]);
        dateParts[2] = Integer.parseInt(splitDate[2]);

        return dateParts;
    }

    // hours, minutes and seconds (always 0)
    private static int[] parseChartTime(String inTime) {
        // For example, "14:05" gives {14, 5, 0}, with the third slot left at Java's array default.
        int[] timeParts = new int[3];
        String[] splitTime = inTime.split("\\:");
        timeParts[0] = Integer.parseInt(splitTime[0]);
        timeParts[1] = Integer.parseInt(splitTime[1]);
        return timeParts;
    }
}
