/*
 * Turns the raw position, house and comment lines of one AAF chart record into values. Coordinates
 * become signed decimal degrees and the house line becomes a house-system ordinal, and both fall
 * back to a default when the text is missing or malformed. The setters must fill the row fields
 * before the parsers read them.
 */
package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

public class AAFRecord {
    protected int houseSystem = AW.HOUSES.Placidus.ordinal();
    protected double birthLat;
    protected double birthLng;
    protected String birthCountry;
    protected String birthCity;
    protected String rowLPOS;
    protected String rowHPOS;
    protected String rowCOM;

    public int getValidHPOS() {
        if (rowHPOS != null) {
            // Limit -1 keeps trailing empty fields, so a line ending in a comma still counts
            // toward the seven fields; any other count falls back to Placidus.
            String[] hposData = rowHPOS.split("\\,", -1);
            if (hposData.length != 7) {
                return AW.HOUSES.Placidus.ordinal();
            } else {
                return AW.getHousesystemByStringValue(hposData[0].replace("HPOS:", "")).ordinal();
            }
        } else {
            return AW.HOUSES.Placidus.ordinal();
        }
    }

    /**
     * Strips the "#COM:" prefix from rowCOM in place, so getRowCOM returns the bare comment only
     * after this has run.
     */
    protected boolean isValidCOM() {
        if (rowCOM != null) {
            rowCOM = rowCOM.replace("#COM:", "");
            return true;
        }

        return false;
    }

    protected Double getCoordinateFromAaf(String location, boolean isLat) {

        Double position = 0.0;
        boolean isMinus = false;

        // Null, or a "*" anywhere, yields 0.0. Example: latitude "52n31:12" splits into "52n31"
        // and "12", giving 52 + 31/60 + 12/3600 = 52.52.
        if (location != null && !location.contains("*")) {
            String[] loc = location.split(":");
            String lowerLocation = loc[0].toLowerCase();

            String INTSEPARATOR = getCoordinateSplitter(isLat);
            String INTSMINUSSEPARATOR = getNegativeCoordinateSplitter(isLat);

            // Both sides reduce to whether the negative letter (s or w) occurs; if so it becomes
            // the separator and the result is negated, so "33s52:00" gives -33.8667.
            if ((isLat && lowerLocation.contains(INTSMINUSSEPARATOR)) || (!isLat && lowerLocation.contains(INTSMINUSSEPARATOR))) {
                INTSEPARATOR = INTSMINUSSEPARATOR;
                isMinus = true;
            }

            // Without either letter the degrees stay 0 but seconds are still added; non-numeric
            // parts throw NumberFormatException to the caller.
            if (lowerLocation.contains(INTSEPARATOR)) {
                int idx = lowerLocation.indexOf(INTSEPARATOR);
                position = Double.parseDouble(lowerLocation.substring(0, idx)) + (Double.parseDouble(lowerLocation.substring(idx + 1, lowerLocation.length()))) / 60;
            }

            if (loc.length == 2) {
                position += Double.parseDouble(loc[1]) / 3600;
            }

            return isMinus ? -position : position;

        } else return 0.0;

    }

    public void setRowLPOS(String rowLPOS) {
        this.rowLPOS = rowLPOS;
    }

    public void setRowHPOS(String rowHPOS) {
        this.rowHPOS = rowHPOS;
    }

    public void setRowCOM(String rowCOM) {
        this.rowCOM = rowCOM;
    }

    public String getRowCOM() {
        return rowCOM;
    }

    private static String getCoordinateSplitter(boolean isLat) {
        return isLat ? "n" : "e";
    }

    private static String getNegativeCoordinateSplitter(boolean isLat) {
        return isLat ? "s" : "w";
    }
}
