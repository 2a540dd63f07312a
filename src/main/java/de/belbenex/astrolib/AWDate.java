/*
 * Converts between calendar date-times and Julian Day numbers. The DateTime constructor uses the
 * date's fields in its own zone, and calcDateFromJulianDateUT always returns UTC. Dates up to 4
 * October 1582 count as Julian calendar, later ones as Gregorian.
 */
package de.belbenex.astrolib;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AWDate {

    final double SECONDS_DAY;
    double julianDate;

    public AWDate() {
        SECONDS_DAY = 86400d;
    }

    public AWDate(DateTime date) {
        SECONDS_DAY = 86400d;

        this.julianDate = dateToJulianDate(date.getYear(), date.getMonthOfYear(),
                date.getDayOfMonth(), date.getHourOfDay(), date.getMinuteOfHour(), date.getSecondOfMinute());
    }

    private double dateToJulianDate(int year, int month, int day, int hour, int min, int sec) {
        boolean isJulianDate = isJulianDate(year, month, day);

        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (month <= 2) {
            month += 12;
            year -= 1;
        }

        double d = (double) day + (double) hour / 24.0 + (double) min / (24.0 * 60.0) + (double) sec / SECONDS_DAY;

        int b = 0;
        if (!isJulianDate) {
            int a = year / 100;
            b = 2 - a + a / 4;
        }
        year += 4716;
        month += 1;

        // Example 2000-01-01 12:00:00: year 1999, month 13, d 1.5, b -13; then 2452653 + 428 + 1.5
        // - 13 - 1524.5 gives 2451545.0.
        double julianDate = (int) (365.25 * year) + (int) (30.6001 * month) + d + b - 1524.5;

        return julianDate;
    }

    private boolean isJulianDate(int year, int month, int day) {
        if (year < 1582)
            return true;
        else if (year > 1582)
            return false;
        else
        {
            if (month < 10)
                return true;
            else if (month > 10)
                return false;
            else
                return (day < 5);
        }
    }

    public DateTime calcDateFromJulianDateUT(double td) {
        double b;
        double e;
        int c;
        double f;
        int g;
        int a;
        int d;

        // Julian Days begin at noon, so adding 0.5 moves the day boundary to midnight; g is the
        // whole day number and f the fraction of the day.
        g = (int) Math.floor((td + 0.5));

        f = (td + 0.5) - g;

        // Day numbers from 2299161 on get the Gregorian correction, which matches the calendar
        // switch in dateToJulianDate.
        if (g >= 2299161) {
            c = (int) ((g - 1867216.25) / 36524.25);
            // Gregorian calendar correction
            g = g + c + 1 - c / 4;
        }

        b = g + 1524;

        d = (int) ((b - 122.1) / 365.25);

        e = (int) (365.25 * d);

        a = (int) ((b - e) / 30.6001);

        f = f + b - e - (int) (30.6001 * a);

        int day = (int) f;

        int month;
        if (a < 14)
            month = a - 1;
        else
            month = a - 13;

        int year;
        if (month > 2)
            year = d - 4716;
        else
            year = d - 4715;

        f = f - day;
        int hour = (int) (f * 86400.0 / 3600.0);
        f = f * 86400.0 - hour * 3600.0;

        int min = (int) (f / 60.0);
        f = f - min * 60;

        int sec = (int) Math.round(f);

        DateTime cal = new DateTime(year, month, day, hour, min, 0, DateTimeZone.UTC);

        // Seconds are added rather than set, so a rounded value of 60 rolls over into the next
        // minute.
        cal = cal.plusSeconds(sec);

        return cal;
    }

    public double getJulianDate() {
        return julianDate;
    }
}
