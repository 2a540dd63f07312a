/*
 * Parses the A93 row of an AAF record: seven comma-separated fields holding last name, first name,
 * chart type, date, time, city and country. The constructor only stores the text; isValid parses
 * it and fills the fields, so the getters return empty names, nulls or defaults until isValid has
 * run and returned true. Dates accept '.', ' ' or '/' separators and an optional 'g'/'j' year
 * suffix, and times accept "*" or an hour/minute letter separator. The date is built in UTC from
 * the given fields, and years outside 1800–2998 are rejected.
 */
package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RowA93 extends AAFRecord {

    private final String A93Row;

    private String firstName;
    private String lastName;
    private String birthCity;
    private String birthCountry;

    private int chartType;
    private DateTime chartDate;
    private boolean timeUnknown;

    private boolean gregorian;

    public RowA93(String _A93Row) {
        this.A93Row = _A93Row.replace("#A93:", "");
    }

    public boolean isValid() {
        // A limit of -1 keeps trailing empty fields, so an empty country still counts toward the
        // seven fields; a comma inside a name makes the row invalid.
        String[] storageArray = A93Row.split("\\,", -1);
        if (storageArray.length != 7) {
            return false;
        }

        // "*" means an empty name; when the last name is "*", the first name moves into it, so
        // "*,Anna" gives last name "Anna" and an empty first name.
        this.firstName = storageArray[1].equalsIgnoreCase("*") ? "" : storageArray[1];
        if (storageArray[0].equalsIgnoreCase("*")) {
            this.lastName = this.firstName;
            this.firstName = "";
        } else {
            this.lastName = storageArray[0];
        }
        // The type text is lowercased before lookup and stored as an ordinal, which setChartData
        // turns back into the enum.
        this.chartType = AW.getChartTypeByStringValue(storageArray[2].toLowerCase()).ordinal();

        // 0 => year
        // 1 => month
        // 2 => day
        int[] chartDateArray = this.parseChartDate(storageArray[3]);


        // 0 => hours
        // 1 => minutes
        // 2 => seconds
        int[] chartTimeArray = this.parseChartTime(storageArray[4]);
        DateTime dt;
        // Non-numeric parts throw from the parse helpers, and impossible values such as 31.02
        // throw from this constructor, instead of making isValid return false.
        dt = new DateTime(
                chartDateArray[0],
                chartDateArray[1],
                chartDateArray[2],
                chartTimeArray[0],
                chartTimeArray[1],
                chartTimeArray[2],
                DateTimeZone.UTC);

        this.chartDate = dt;
        final int BCE_Limit = 1800;
        // For example, a year of 1799 or 2999 makes the row invalid, even though the date fields
        // have already been stored.
        if (this.chartDate.getYear() < BCE_Limit || this.chartDate.getYear() > 2998) {
            return false;
        }

        this.birthCity = storageArray[5];
        // The country is the row's last field and still carries the line break that came before
        // the next '#', so CR and LF are removed.
        this.birthCountry = storageArray[6].replaceAll("[\r\n]", "");
        return true;
    }

    /**
     * Expects day, month and year in that order and tries '.', then ' ', then '/' as separators;
     * fewer than three parts throw an index exception.
     */
    private int[] parseChartDate(String _foramtedChartDate_) {
        String[] dateArray = _foramtedChartDate_.split("\\.");
        if (dateArray.length == 1) {
            dateArray = _foramtedChartDate_.split(" ");
            if (dateArray.length == 1) {
                dateArray = _foramtedChartDate_.split("/");
            }
        }

        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[0]);

        // A 'g' or 'j' suffix sets the calendar flag explicitly, and the year is the digits before
        // it, for example "1750j" gives year 1750 with the Julian calendar.
        if (dateArray[2].toLowerCase().contains("g")) {
            this.gregorian = true;
            int indexOf = dateArray[2].toLowerCase().indexOf("g");
            int year = Integer.parseInt(dateArray[2].substring(0, indexOf));
            return new int[]{year, month, day};
        }

        if (dateArray[2].toLowerCase().contains("j")) {
            this.gregorian = false;
            int indexOf = dateArray[2].toLowerCase().indexOf("j");
            int year = Integer.parseInt(dateArray[2].substring(0, indexOf));
            return new int[]{year, month, day};
        }

        // Without a suffix, the flag is set to true only from 15 October 1582 to the end of 1582;
        // for example, "15.10.1582" sets it and "04.10.1582" does not.
        this.gregorian = false;
        int year = Integer.parseInt(dateArray[2]);
        if (year <= 1582) {
            if (year == 1582) {
                if (month > 10) {
                    this.gregorian = true;
                } else if (month == 10 && day >= 15) {
                    this.gregorian = true;
                }
            }
        }

        return new int[]{year, month, day};
    }

    private int[] parseChartTime(String _formatedChartTime) {
        // An unknown time becomes 12:00:00 and is marked as unknown.
        if (_formatedChartTime.equalsIgnoreCase("*")) {
            this.timeUnknown = true;
            return new int[]{12, 0, 0};
        }

        this.timeUnknown = false;

        final String[] chartTimeArray = _formatedChartTime.split("\\:");
        // hour/minute separators that may appear in the first part, e.g. "12h30"
        final String[] separators = {"h", "e", "w", "n", "s", "o"};

        int[] returnAsInt = null;
        final String firstPart = chartTimeArray[0].toLowerCase();
        // The letters are tried in list order, and the first one found splits hours from minutes;
        // for example, "14h30:15" gives 14, 30 and 15.
        for (int i = 0; i < separators.length; i++) {
            if (firstPart.contains(separators[i])) {
                int position = firstPart.indexOf(separators[i]);
                returnAsInt = new int[]{
                        Integer.valueOf(firstPart.substring(0, position)),
                        Integer.valueOf(firstPart.substring(position + 1, chartTimeArray[0].length())),
                        chartTimeArray.length == 2 ? Integer.valueOf(chartTimeArray[1]) : 0
                };
                break;
            }
        }

        // Without a letter separator, one to three colon parts give hours, minutes and seconds, so
        // "14:30" gives 14, 30 and 0; more than three parts keep the 12:00:00 default.
        if (returnAsInt == null) {
            int hours = 12;
            int minutes = 0;
            int seconds = 0;

            switch (chartTimeArray.length) {
                case 1:
                    hours = Integer.parseInt(chartTimeArray[0]);
                    break;
                case 2:
                    hours = Integer.parseInt(chartTimeArray[0]);
                    minutes = Integer.parseInt(chartTimeArray[1]);
                    break;
                case 3:
                    hours = Integer.parseInt(chartTimeArray[0]);
                    minutes = Integer.parseInt(chartTimeArray[1]);
                    seconds = Integer.parseInt(chartTimeArray[2]);
                    break;
            }
            returnAsInt = new int[]{hours, minutes, seconds};
        }

        return returnAsInt;
    }

    public String getFirstName() {
        // Trims the name and returns "" instead of null before isValid has set it.
        return this.firstName != null ? this.firstName.trim() : "";
    }

    public String getLastName() {
        return this.lastName != null ? this.lastName.trim() : "";
    }

    public String getBirthCity() {
        return this.birthCity;
    }

    public String getBirthCountry() {
        return this.birthCountry;
    }

    public int getChartType() {
        return this.chartType;
    }

    public DateTime getChartDate() {
        return this.chartDate;
    }

    public boolean isTimeUnknown() {
        return this.timeUnknown;
    }

    /**
     * Replaces the parsed date without applying the year range check that isValid uses.
     */
    public void setChartDate(DateTime _chartDate) {
        this.chartDate = _chartDate;
    }
}
