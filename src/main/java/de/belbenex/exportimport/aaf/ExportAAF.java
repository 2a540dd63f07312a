/*
 * Builds the AAF text for one chart and can write it to a file. The text consists of an A93 row
 * (names, gender, date, time, city, country), a B93 row (coordinates and time-zone offset), an
 * optional COM row, LPOS and HPOS rows with the angles and house cusps, and AW_BIR, AW_RES and
 * AW_OPT rows holding the stored locations and display options, each ending in CRLF.
 * convertChartToAafString stores the chart in the `chart` field, which the helpers getChartComment
 * and convertTimezoneOffsetToAaf then read, so they work only after it has set that field. getFile
 * returns the file named by the last generateExportFile call, or null before any call.
 */
package de.belbenex.exportimport.aaf;

import android.content.Context;

import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ExportAAF {

    private Context context;
    private Charts chart;
    private File file;

    public ExportAAF(Context _context) {
        this.context = _context;
    }

    /**
     * An IOException is only printed, and the file field keeps pointing at the intended path even
     * if writing failed.
     */
    public void generateExportFile(Charts _chart, String name) {
        String content = convertChartToAafString(_chart);

        try {
            // An existing file with the same name in the external cache directory is overwritten.
            this.file = new File(context.getExternalCacheDir(), name + ".aaf");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes() without an argument encodes with the platform's default charset.
                fos.write(content.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty names become "*", which RowA93 reads back as empty; an unknown birth time is written
     * as "*", which RowA93 reads as 12:00 with the time marked unknown. The house-system string
     * fills the LPOS placeholder, so that row holds AC and MC and is followed by the HPOS row.
     * AW_OPT holds, in order: planets radix, aspects radix, sun sign ID, AC sign ID, chart group,
     * planets aspectarian and aspects aspectarian.
     */
    public String convertChartToAafString(Charts _chart) {
        chart = _chart;
        // #A93:Lastname,Firstname,S,Datum,Zeit,Ort,Land

        String test = String.format(Locale.getDefault(),
                "#A93:%s,%s,%s,%s,%s,%s,%s\r\n" +
                        "#B93:*,%s,%s,%s,m\r\n" +
                        "%s" +
                        "#LPOS:%s\r\n" +

                        "#AW_BIR:%s,%s,%s,%d,%s,%s,%s\r\n" +
                        "#AW_RES:%s,%s,%s,%d,%s,%s,%s\r\n" +
                        "#AW_OPT:%d,%d,%d,%d,%d,%d,%d\r\n",
                Functions.sanitizeNameString(chart.getChartData().getLastname()).equalsIgnoreCase("") ? "*" : Functions.sanitizeNameString(chart.getChartData().getLastname()),
                !Functions.sanitizeNameString(chart.getChartData().getForename()).equalsIgnoreCase("") ? Functions.sanitizeNameString(chart.getChartData().getForename()) : "*",
                chart.getChartData().getChartGender().getAafAbbrev(),
                chart.getChartData().getChartDate().toString("dd.MM.yyyy"),
                chart.getChartData().isBirthTimeUnknown() ? "*" : chart.getChartData().getChartDate().toString("HH:mm"),
                chart.getChartData().getBirthLocation().getCity(),
                chart.getChartData().getBirthLocation().getIso(),
                convertLatitudeCoordinateToAaf(chart.getChartData().getBirthLocation().getLatitude()),
                convertLongitudeCoordinateToAaf(chart.getChartData().getBirthLocation().getLongitude()),
                convertTimezoneOffsetToAaf(),
                this.getChartComment(),
                convertHousesystemToAAF(chart),

                chart.getChartData().getBirthLocation().getIso(),
                chart.getChartData().getBirthLocation().getRegion(),
                chart.getChartData().getBirthLocation().getTimezone(),
                chart.getChartData().getBirthLocation().getCityID(),
                chart.getChartData().getBirthLocation().getCity(),
                chart.getChartData().getBirthLocation().getLatitude(),
                chart.getChartData().getBirthLocation().getLongitude(),

                chart.getChartData().getResidenceLocation().getIso(),
                chart.getChartData().getResidenceLocation().getRegion(),
                chart.getChartData().getResidenceLocation().getTimezone(),
                chart.getChartData().getResidenceLocation().getCityID(),
                chart.getChartData().getResidenceLocation().getCity(),
                chart.getChartData().getResidenceLocation().getLatitude(),
                chart.getChartData().getResidenceLocation().getLongitude(),

                chart.getChartData().getShowPlanetsRadix(),
                chart.getChartData().getShowAspectsRadix(),
                chart.getChartData().getSunSign().getSignId(),
                chart.getChartData().getAcSign().getSignId(),
                chart.getChartData().getChartGroup(),
                chart.getChartData().getShowPlanetsAspectarian(),
                chart.getChartData().getShowAspectsAspectarian()
        );
        return test;
    }

    private String getChartComment() {
        // The COM row is emitted only for a non-empty comment, so charts without one have no COM
        // row at all.
        if (chart.getChartData().getComment() != null && chart.getChartData().getComment().length() > 0) {
            String comment = chart.getChartData().getComment();
            comment = "#COM:" + comment + "\r\n";
            return comment;
        }
        return "";
    }


    /**
     * Returns "AC…,MC…" followed by an HPOS row that holds the house-system character and then
     * cusps 1–3 and 10–12 (array indices 0–2 and 9–11), three per line.
     */
    private String convertHousesystemToAAF(Charts chart) {
        String A_MC = String.format("AC%s,MC%s",
                CalcHelper.getAafDegree(chart.getASC()),
                CalcHelper.getAafDegree(chart.getMC())
        );

        // cusps equal to AC or MC are written as "*********"
        String HPOS = String.format("#HPOS:%s,\r\n%s,%s,%s,\r\n%s,%s,%s",
                chart.getChartData().getHouseSystem().getAafChar(),
                chart.getASC() == chart.getHouses()[0].getPosition() ? "*********" : CalcHelper.getAafDegree(chart.getHouses()[0].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[1].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[2].getPosition()),
                chart.getMC() == chart.getHouses()[9].getPosition() ? "*********" : CalcHelper.getAafDegree(chart.getHouses()[9].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[10].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[11].getPosition())
        );

        return A_MC + "\r\n" + HPOS;
    }

    private String convertTimezoneOffsetToAaf() {
        // The offset is split from its absolute value, and the sign becomes the letter pair: for
        // example, -19800000 ms gives 5 h, 30 min, 0 s and therefore "05hw30:00", while +3600000
        // gives "01he00:00".
        long t = Math.abs(chart.getChartData().getBirthLocation().getOffsetDurationInMilis());
        long oh = TimeUnit.MILLISECONDS.toHours(t);
        long os = t - (oh * (1000 * 60 * 60));
        long om = TimeUnit.MILLISECONDS.toMinutes(os);
        os = os - (om * (1000 * 60));
        long os_to = TimeUnit.MILLISECONDS.toSeconds(os);

        String lr = chart.getChartData().getBirthLocation().getOffsetDurationInMilis() < 0 ? "hw" : "he";
        String timezone_offstet_aaf = String.format("%02d" + lr + "%02d:%02d", oh, om, os_to);
        return timezone_offstet_aaf;
    }

    private String convertLongitudeCoordinateToAaf(double _longitude) {
        return convertCoordinateToAaf(_longitude, true);
    }

    private String convertLatitudeCoordinateToAaf(double _latitude) {
        return convertCoordinateToAaf(_latitude, false);
    }

    private String convertCoordinateToAaf(double _coordinate, boolean is_longitude) {
        // The coordinate is rounded to whole arc seconds, then split into degrees, minutes and
        // seconds; for example, latitude 48.1375 gives 173295 s, which becomes 48°, 495 s and
        // therefore "48n08:15".
        long t = Math.round(Math.abs(_coordinate) * 3600);
        long oh = (long) Math.floor(t / 3600D);

        long os = t % 3600;
        long om = (long) Math.floor(os / 60D);
        os = os % 60;

        String lr = is_longitude ? _coordinate < 0 ? "w" : "e" : _coordinate < 0 ? "s" : "n";
        String toRet = String.format("%02d" + lr + "%02d:%02d", oh, om, os);
        // Longitude degrees are padded to three digits; for example, 11.575 gives 41670 s, which
        // becomes "011e34:30".
        if (is_longitude) {
            toRet = String.format("%03d" + lr + "%02d:%02d", oh, om, os);
        }

        return toRet;
    }

    public File getFile() {
        return file;
    }
}
