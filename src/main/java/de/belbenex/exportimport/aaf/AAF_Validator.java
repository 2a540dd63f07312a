/*
 * Turns chart records in the AAF text format into ChartData objects. Text arrives either as one
 * string holding many records, split apart on the "#A93:" marker by importChartsFromExternFile, or
 * as a named .aaf file in a documents subfolder, read by getAafStream for getChartDataFromFile.
 * Each record goes through getChartDataFromAafString, which sorts its '#'-separated rows by tag,
 * checks the A93 and B93 rows and hands everything to setChartData. That method fills the chart
 * from the AW rows when a valid one exists, and otherwise builds the locations and computes the
 * sun and ascendant signs from the A93/B93 values with SwissChart.
 */
package de.belbenex.exportimport.aaf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AWDate;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AAF_Validator {

    /**
     * Base folder for getChartDataFromFile; names passed there are resolved relative to it, and it
     * is not created here.
     */
    private final File folder;
    private final Context context;

    public AAF_Validator(Context context) {
        this.context = context;
        this.folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
    }

    public ArrayList<ChartData> importChartsFromExternFile(String _stream) {
        // The backslash escapes '#' in the regex, so the split removes each "#A93:" marker and
        // every later piece starts directly with the A93 fields.
        String whitespace_charsOWN = "\\#A93:";
        ArrayList<ChartData> result = new ArrayList<>();
        if (_stream == null) {
            return result;
        }
        // Both markers only need to occur somewhere in the whole text; a record without its own
        // B93 row is rejected later by RowB93.
        if (!_stream.contains("#A93:")) {
            return result;
        }
        if (!_stream.contains("#B93:")) {
            return result;
        }

        String[] aafArray = _stream.split(whitespace_charsOWN);
        for (String chart_str : aafArray) {
            // Text before the first marker, or between two adjacent markers, yields an empty piece
            // that is skipped here.
            if (chart_str.length() > 0) {
                // A null filename makes setChartData derive a file name from the person's name.
                ChartData chartData = getChartDataFromAafString(chart_str, null);
                if (chartData != null) {
                    result.add(chartData);
                }
            }
        }
        return result;
    }

    /**
     * Parses one record and returns null when the A93 or B93 row fails validation; an invalid AW
     * row only drops the stored AW values.
     */
    public ChartData getChartDataFromAafString(String _str, String _filename) {
        // Removing every "#A93:" lets this accept text with or without its leading marker, so
        // element 0 of the '#' split is always the A93 field list.
        String A93Row = _str.replace("#A93:", "");
        String[] AAFrecords = A93Row.split("#");
        String row_A = AAFrecords[0];
        String row_b = null;
        String row_h = null;
        String row_l = null;
        String row_c = null;
        String row_src = null;
        String row_via = null;
        RowAW awRow = null;

        int count = AAFrecords.length;
        // The tag tests run in a fixed order, so a row containing several tags goes to the first
        // matching branch, and a later row with the same tag overwrites an earlier one.
        for (int i = 0; i < count; i++) {
            if (AAFrecords[i].contains("AW_BIR")) {
                // AW_BIR is read together with the next two rows, which ExportAAF writes as AW_RES
                // and AW_OPT; if fewer than two rows follow, no AW data is used.
                if (count > i + 2) {
                    awRow = new RowAW(AAFrecords[i], AAFrecords[i + 1], AAFrecords[i + 2]);
                }
                continue;
            }
            if (AAFrecords[i].contains("LPOS")) {
                row_l = AAFrecords[i];
                continue;
            }
            if (AAFrecords[i].contains("HPOS")) {
                row_h = AAFrecords[i];
                continue;
            }
            if (AAFrecords[i].contains("COM")) {
                row_c = AAFrecords[i];
                continue;
            }
            if (AAFrecords[i].contains("SRC")) {
                row_src = AAFrecords[i];
                continue;
            }
            if (AAFrecords[i].contains("VIA")) {
                row_via = AAFrecords[i];
                continue;
            }
            if (AAFrecords[i].contains("B93")) {
                row_b = AAFrecords[i];
            }
        }
        // RowA93 and RowB93 only parse inside isValid, so their getters are used only after
        // isValid has returned true.
        RowA93 rowA = new RowA93(row_A);
        if (rowA.isValid()) {
            RowB93 rowB = new RowB93(row_b);
            if (rowB.isValid()) {
                if (awRow != null) {
                    if (!awRow.isValid()) {
                        awRow = null;
                    }
                }
                return setChartData(_filename, rowA, rowB, awRow, row_l, row_h, row_c, row_src, row_via);
            }
        }
        return null;
    }

    private ChartData setChartData(String _filename, RowA93 rowA93, RowB93 rowB93, RowAW rowAW, String row_l, String row_h, String row_c, String row_src, String row_via) {
        ChartData chartData = new ChartData(context);
        if (_filename == null) {
            // For example, "Anna" and "Berg" give "Anna_Berg.aaf", which is then cleaned by both
            // sanitizers and passed through checkIfFilenameExists.
            String filename = rowA93.getFirstName() + "_" + rowA93.getLastName() + ".aaf";
            filename = Functions.sanitizeNameString(filename);
            filename = Functions.sanitizeFileNameString(filename);
            filename = Functions.checkIfFilenameExists(filename);
            _filename = filename;
        }
        chartData.setFilename(_filename);
        chartData.setForename(rowA93.getFirstName());
        chartData.setLastname(rowA93.getLastName());

        String name;
        // A setting value of 1 gives "first last"; any other value gives "last first".
        if (UserSettings.getInstance().getSettings().getChartlistNameOrder() == 1) {
            name = String.format("%s %s", rowA93.getFirstName(), rowA93.getLastName());
        } else {
            name = String.format("%s %s", rowA93.getLastName(), rowA93.getFirstName());
        }
        // Trimming removes the space left by an empty name part; a single leading underscore is
        // then dropped.
        name = name.trim();
        if (name.startsWith("_")) {
            name = name.substring(1, name.length());
        }
        chartData.setName(name);
        // RowA93 stores the ordinal of an AW.CHARTTYPE, so indexing values() maps it back to the
        // same constant.
        chartData.setChartGender(AW.CHARTTYPE.values()[rowA93.getChartType()]);
        chartData.setBirthTimeUnknown(rowA93.isTimeUnknown());
        chartData.setBirthOffset(rowB93.getOffset());

        DateTime dt = new DateTime(rowA93.getChartDate());
        // When the B93 row prefers its Julian day, that value replaces the A93 date and is shown
        // in the zone of the B93 offset.
        if (rowB93.isJulianDatePreferred()) {
            AWDate awd = new AWDate(DateTime.now());
            dt = awd.calcDateFromJulianDateUT(rowB93.getJulianDate()).withZone(DateTimeZone.forOffsetMillis(rowB93.getOffset()));
        }
        // Copies the fields of dt down to the minute into a fixed-offset zone built from the B93
        // offset, dropping seconds and milliseconds.
        DateTime newDT = new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(),
                dt.getHourOfDay(), dt.getMinuteOfHour(), 0, 0,
                DateTimeZone.forOffsetMillis(rowB93.getOffset()));
        chartData.setDateTimeDetails(newDT, rowB93.getOffset());

        // HPOS and LPOS rows are given to the AW row only here, because only setRowAWValues reads
        // them; setAAFValues needs the UTC date, so setDateTimeDetails must run first.
        if (rowAW != null) {
            rowAW.setRowHPOS(row_h);
            rowAW.setRowLPOS(row_l);
            chartData = setRowAWValues(chartData, rowAW, rowB93);
        } else {
            chartData = setAAFValues(chartData, rowA93, rowB93, chartData.getChartDateUTC());
        }
        // The COM row is attached only when RowB93 accepts it, so a missing COM row leaves the
        // comment unset.
        rowB93.setRowCOM(row_c);
        if (rowB93.isValidCOM()) {
            chartData.setComment(rowB93.getRowCOM());
        }
        return chartData;
    }

    private ChartData setAAFValues(ChartData chartData, RowA93 rowA93, RowB93 rowB93, DateTime _dt) {

        // Without AW data there is only one place, so birth and residence share the same Location
        // built from the A93 names and B93 coordinates.
        Location location = new Location(context, rowA93.getBirthCountry(), rowA93.getBirthCity(), rowB93.getLatitude(), rowB93.getLongitude());
        chartData.setBirthLocation(location);
        chartData.setResidenceLocation(location);

        // Display options come from the user's current radix settings, while the house positions
        // come from the B93 row.
        Map<String, Integer> options = UserSettings.getInstance().getSettings().getRadix().getOptionsInt();
        chartData.setChartOptions(
                options.get(Constants.KEYS.PlanetsRadix.getKey()),
                options.get(Constants.KEYS.PlanetsAspectarian.getKey()),
                options.get(Constants.KEYS.AspectsRadix.getKey()),
                options.get(Constants.KEYS.AspectsAspectarian.getKey()),
                rowB93.getValidHPOS());

        // The sun and ascendant are computed from the UTC date fields and the B93 coordinates with
        // the chart's house system.
        SwissChart chart = new SwissChart(
                context,
                _dt.getYear(),
                _dt.getMonthOfYear(),
                _dt.getDayOfMonth(),
                _dt.getHourOfDay(),
                _dt.getMinuteOfHour(),
                rowB93.getLatitude(),
                rowB93.getLongitude(),
                chartData.getHouseSystem().getSwissChar()
        );

        chartData.setSunSign(AW.SIGNS.values()[chart.getSun()]);
        chartData.setACSign(AW.SIGNS.values()[chart.getASC()]);
        return chartData;
    }

    private ChartData setRowAWValues(ChartData chartData, RowAW rowAW, RowB93 rowB93) {

        Location birthLoc;
        // A positive city ID loads the stored location by ID; its offset is then replaced with the
        // record's B93 offset.
        if (rowAW.getBirthCityID() > 0) {
            birthLoc = new Location(rowAW.getBirthCityID(), context);
            // fallback
            birthLoc.setOffsetDurationInMilis(rowB93.getOffset());
        } else {
            // Without an ID, the location is built from the stored fields, and its time-zone ID
            // comes from the fixed B93 offset, for example 3600000 ms gives "+01:00".
            birthLoc = new Location(
                    context,
                    rowAW.getBirthCountry(),
                    rowAW.getBirthRegion(),
                    rowAW.getBirthCity(),
                    rowAW.getBirthCityID(),
                    DateTimeZone.forOffsetMillis(rowB93.getOffset()).getID(),
                    rowB93.getOffset(),
                    rowAW.getBirthLat(),
                    rowAW.getBirthLng()
            );
        }

        chartData.setBirthLocation(birthLoc);

        Location resiLoc;
        if (rowAW.getResidenceCityID() > 0) {
            resiLoc = new Location(rowAW.getResidenceCityID(), context);
            // fallback
            resiLoc.setOffsetDurationInMilis(rowB93.getOffset());
        } else {
            // The residence takes its stored time-zone name as is, with an offset of 0.
            resiLoc = new Location(
                    context,
                    rowAW.getResidenceCountry(),
                    rowAW.getResidenceRegion(),
                    rowAW.getResidenceCity(),
                    rowAW.getResidenceCityID(),
                    rowAW.getResidenceTimezone(),
                    0,
                    rowAW.getResidenceLat(),
                    rowAW.getResidenceLng()
            );
        }
        chartData.setResidenceLocation(resiLoc);

        chartData.setChartOptions(
                rowAW.getPlanetRadixOptions(),
                rowAW.getPlanetAspectarianOptions(),
                rowAW.getAspectRadixOptions(),
                rowAW.getAspectAspectarianOptions(),
                rowAW.getValidHPOS());

        // The stored sign numbers index AW.SIGNS directly.
        chartData.setSunSign(AW.SIGNS.values()[rowAW.getSun()]);
        chartData.setACSign(AW.SIGNS.values()[rowAW.getAc()]);
        return chartData;
    }

    /**
     * Returns the file's contents decoded as UTF-8, or null on an IOException; the buffer is sized
     * from available() and filled by one read call.
     */
    public String getAafStream(File _file) {
        ContentResolver cr = context.getContentResolver();
        Uri u = Uri.fromFile(_file);
        try (InputStream in = cr.openInputStream(u)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);

            return new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null unless the name refers to a regular file ending in ".aaf" (in any case) whose
     * text contains both markers.
     */
    public ChartData getChartDataFromFile(String _filename) {
        File file = new File(folder, _filename);

        if (!file.isFile()) {
            return null;
        }
        if (!file.getName().toLowerCase().endsWith(".aaf")) {
            return null;
        }
        String stream = getAafStream(file);
        if (stream == null) {
            return null;
        }
        if (!stream.contains("#A93:")) {
            return null;
        }
        if (!stream.contains("#B93:")) {
            return null;
        }

        // The whole file text is parsed as a single record and keeps the given file name instead
        // of a generated one.
        return getChartDataFromAafString(stream, _filename);
    }

}
