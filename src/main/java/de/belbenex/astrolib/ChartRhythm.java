/*
 * Computes an age-point cycle over the twelve houses. It derives the age in years from two dates,
 * places one point per year along the houses, then interpolates the current age's position between
 * two neighbouring points. The constructor fixes the order: age comes first because maxAge and the
 * years per house depend on it, then the points, which setPointOfAge reads. The rhythm mode sets
 * the maximum age, the years per house, and whether points run from house 12 backwards or from
 * house 1 forwards.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.util.Log;

import de.belbenex.astro.R;
import de.belbenex.astrolib.models.House;
import de.belbenex.utils.Enums;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartRhythm {
    private static final float AWI_AVGDAYSINYEAR_AGEPOINT = 365.25f;
    private final Context context;
    private final ArrayList<IXPoint> rhythmPoints;
    private double age;
    private final int birthYear;
    private final int maxAge;
    private IXPoint agePoint;
    private Enums.RhythmMode rhythmMode;

    public ChartRhythm(final Context context, House[] houses, DateTime dateTime, DateTime birthdate, Enums.RhythmMode rhythmMode) {
        this.context = context;
        this.rhythmMode = rhythmMode;
        this.birthYear = birthdate.getYear();
        this.rhythmPoints = new ArrayList<>();
        calculateAge(dateTime, birthdate);
        // We create a cycle with the max age and duplicate this age to calculate the point of age with this altered params
        this.maxAge = age < rhythmMode.getMaxAge() ? rhythmMode.getMaxAge() : rhythmMode.getMaxAge() * 2;
        setRhythmPoints(houses);
        setPointOfAge(maxAge);
    }

    private void calculateAge(DateTime dateTime, DateTime birthdate) {
        // Cleaning Birthdate
        DateTime dateTimeClEnd = dateTime.withMillisOfSecond(0).withSecondOfMinute(0);
        AWDate awDateBirth = new AWDate(birthdate.withSecondOfMinute(0));
        double bJD = awDateBirth.getJulianDate();

        // The target's time is set to 02:14 UTC before its Julian day is taken, so only its date
        // counts; the birth keeps its time with seconds zeroed.
        AWDate awDateNow = new AWDate(dateTimeClEnd.toDateTime(DateTimeZone.UTC).withHourOfDay(2).withMinuteOfHour(14));
        double nJD = awDateNow.getJulianDate();

        age = (nJD - bJD) / AWI_AVGDAYSINYEAR_AGEPOINT;
    }

    private void setPointOfAge(int maxAge) {
        // Works on the absolute age. Ages above maxAge and negative ages are folded into the
        // cycle, e.g. 150.4 with maxAge 144 becomes 6.4, and -3.2 becomes 3.2.
        double tmpAge = Math.abs(age);

        int ageRound = (int) tmpAge;

        if (ageRound > maxAge) {
            ageRound = ageRound % maxAge;
            tmpAge = tmpAge % maxAge;
        } else if (age < 0) {
            ageRound = ageRound % maxAge;
            tmpAge = tmpAge % maxAge;
        }

        double point1;
        double point2;
        double round = tmpAge;
        // Picks the two rhythm points around the age and the fraction past the whole year. Age 0
        // pairs the last point with the first, and an age equal to maxAge pairs point maxAge-1
        // with the first.
        if (ageRound == 0) {
            point1 = rhythmPoints.get(rhythmPoints.size() - 1).getPosition();
            round = tmpAge - ageRound;
            point2 = rhythmPoints.get(ageRound + 1 - 1).getPosition(); // -1 because of the array index
        } else if (ageRound == maxAge) {
            point1 = rhythmPoints.get(ageRound - 1).getPosition();
            round = tmpAge - ageRound;
            point2 = rhythmPoints.get(0).getPosition();
        } else {
            if (rhythmMode.isClockwise()) {
                point1 = rhythmPoints.get(ageRound).getPosition();
                round = tmpAge - ageRound;
                point2 = rhythmPoints.get((ageRound + 1) % rhythmPoints.size()).getPosition();
            } else {
                point1 = rhythmPoints.get(ageRound - 1).getPosition();
                round = tmpAge - ageRound;
                point2 = rhythmPoints.get(ageRound + 1 - 1).getPosition(); // -1 because of the array index
            }
        }

        // The span between the neighbours is taken as a magnitude, and the mode below gives the
        // direction. E.g. points at 105° and 110° with fraction 0.4 give 105 + 5 * 0.4 = 107°
        // counter-clockwise.
        double space = Math.abs(CalcHelper.awiMinDifference(point2, point1));

        if (rhythmMode.isClockwise()) {
            agePoint = new IXPoint(this.context.getString(R.string.point_of_age), CalcHelper.swe_degnorm(point1 - (space * round)));
        } else {
            agePoint = new IXPoint(this.context.getString(R.string.point_of_age), CalcHelper.swe_degnorm(point1 + (space * round)));
        }
    }

    private void setRhythmPoints(House[] houses) {
        float years = rhythmMode.getYearsPerHouse();
        // For ages past the mode's maximum the doubled cycle is spread over twelve houses, e.g.
        // 144 / 12 = 12 years per house.
        if (age > rhythmMode.getMaxAge())
            years = (float) (rhythmMode.getMaxAge() * 2) / 12f;

        int year = this.birthYear;

        Log.d("ChartRhyhtm", "rhythmMode: " + rhythmMode);
        Log.d("ChartRhyhtm", "calculate clockwise: " + rhythmMode.isClockwise());
        Log.d("ChartRhyhtm", "maxAge: " + maxAge);
        Log.d("ChartRhyhtm", "yearsPerHouse: " + years);



        // Clockwise walks houses from the twelfth back to the first, and inside each house from
        // its far end back towards its cusp. With 6 years per house, a house at 100° of size 30
        // yields 130, 125, 120, 115, 110, 105. A fractional years value gives each house the next
        // whole number of points.
        if (rhythmMode.isClockwise()) {
            int index = 0;
            for (int i = 11; i >= 0; i--) {
                House house = houses[i];
                float yearCount = years;
                for (; yearCount > 0; yearCount--) {
                    double degree = CalcHelper.swe_degnorm(house.getSize() / years * yearCount + house.getPosition());
                    String pos = String.format(Locale.getDefault(), "%d", index);
                    rhythmPoints.add(new IXPoint(pos, index, this.birthYear + index, degree));
                    index++;
                }
            }
        } else {
            // Counter-clockwise walks each house forward from its cusp, e.g. 100, 105 … 125 for
            // the same house; names count from 0 while age and year count from 1.
            int index = 1;
            for (House house : houses) {
                float yearCount = 0;
                for (; yearCount < years; yearCount++) {
                    double degree = CalcHelper.swe_degnorm(house.getPosition() + (house.getSize() / years * yearCount));
                    String pos = String.format(Locale.getDefault(), "%d", index - 1);
                    rhythmPoints.add(new IXPoint(pos, index, year + index, degree));
                    index++;
                }
            }
            // Moves the first point (name 0, at the cusp of houses[0]) to the end so the list
            // starts at point 1; the index arithmetic in setPointOfAge relies on this shift.
            rhythmPoints.add(rhythmPoints.get(0));
            rhythmPoints.remove(0);
        }

    }

    public ArrayList<IXPoint> getRhythmPoints() {
        return rhythmPoints;
    }

    public IXPoint getAgePoint() {
        return agePoint;
    }
}
