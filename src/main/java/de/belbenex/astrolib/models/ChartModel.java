/*
 * Flat stored form of a chart: public fields, the birth time as ISO text, and nested place,
 * metadata, option and calculated-value models. createFromChartData turns a ChartData into this
 * form, shifting the time so the text holds local wall-clock time, and the ChartData(Context,
 * ChartModel) constructor reverses that shift. The full constructor prints both DateTime arguments
 * as ISO strings and replaces a null firstname, juldate or cwords with defaults.
 */
package de.belbenex.astrolib.models;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ChartModel {

    public String id;
    public String firstname;
    public String lastname;
    public int gender;
    public String dateTime;
    public boolean timeUnknown;
    public Double juldate; //not yet calculated
    public int tzoffset;
    public ArrayList<String> cwords;
    public boolean isFavourite;
    public Place birthplace;
    public Place residence;
    public ChartMetaModel metaData;
    public ChartOptionModel options;
    public ChartCalculatedValuesModel calculatedValues;
    public String lastOpened;

    /**
     * Kept by the full constructor as the DateTime behind the dateTime text; the no-argument
     * constructor leaves it null.
     */
    DateTime birthDate;

    /**
     * Reads only chartData and opened, not this object's fields, and returns a new model; with
     * isIdSet false the id is null.
     */
    public ChartModel createFromChartData(boolean isIdSet, ChartData chartData, DateTime opened) {
        DateTime dateTime = new DateTime(chartData.getChartDate(), DateTimeZone.UTC);
        DateTime bd;

        // Both branches add the birth offset: a 12:00Z instant at +02:00 (7200000) is stored as
        // 14:00Z, the local wall-clock time.
        if(chartData.getBirthOffset() > 0)
            bd = dateTime.plusMillis(chartData.getBirthOffset());
        else
            bd = dateTime.minusMillis(Math.abs(chartData.getBirthOffset()));

        // Julian date is 0, cwords is empty and isFavourite is false; each Place gets its
        // location's city ID cast to int and 0 as its final argument, and opened is moved to UTC
        // before formatting.
        return new ChartModel(
                isIdSet ? chartData.getChartID() : null,
                chartData.getForename(),
                chartData.getLastname(),
                chartData.getChartGender().getQrCodeID(),
                bd,
                chartData.isBirthTimeUnknown(),
                Double.valueOf(0),
                chartData.getBirthOffset(),
                new ArrayList<String>(),
                false,
                new Place(
                        (int)chartData.getBirthLocation().getCityID(),
                        chartData.getBirthLocation().getCity(),
                        chartData.getBirthLocation().getRegion(),
                        chartData.getBirthLocation().getCountry(),
                        chartData.getBirthLocation().getIso(),
                        chartData.getBirthLocation().getLatitude(),
                        chartData.getBirthLocation().getLongitude(),
                        chartData.getBirthLocation().getTimezone(),
                        0
                ),
                new Place(
                        (int)chartData.getResidenceLocation().getCityID(),
                        chartData.getResidenceLocation().getCity(),
                        chartData.getResidenceLocation().getRegion(),
                        chartData.getResidenceLocation().getCountry(),
                        chartData.getResidenceLocation().getIso(),
                        chartData.getResidenceLocation().getLatitude(),
                        chartData.getResidenceLocation().getLongitude(),
                        chartData.getResidenceLocation().getTimezone(),
                        0
                ),
                new ChartMetaModel(chartData.getComment()),
                new ChartOptionModel(
                        chartData.getHouseSystem().getHouseID(),
                        chartData.getShowPlanetsRadix(),
                        chartData.getShowPlanetsAspectarian(),
                        chartData.getShowAspectsRadix(),
                        chartData.getShowAspectsAspectarian()
                ),
                new ChartCalculatedValuesModel(
                        chartData.getSunSign().getSignId(),
                        chartData.getAcSign().getSignId()
                ),
                opened != null ? opened.toDateTime(DateTimeZone.UTC) : null
        );
    }

    /**
     * Both DateTime values are printed with ISODateTimeFormat.dateTime(); a null lastOpened stays
     * null.
     */
    public ChartModel(String id, String firstname, String lastname, int gender, DateTime dateTime, boolean timeUnknown, Double juldate, int tzoffset, ArrayList<String> cwords, boolean isFavourite, Place birthplace, Place residence, ChartMetaModel metaData, ChartOptionModel options, ChartCalculatedValuesModel calculatedValues, DateTime lastOpened) {
        this.id = id;
        this.firstname = firstname != null ? firstname : "";
        this.lastname = lastname;
        this.gender = gender;
        this.birthDate = dateTime;
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        this.dateTime = fmt.print(this.birthDate);
        this.timeUnknown = timeUnknown;
        this.juldate = juldate != null ? juldate : 0;
        this.tzoffset = tzoffset;
        this.cwords = cwords != null ? cwords : new ArrayList<String>();
        this.isFavourite = isFavourite;
        this.birthplace = birthplace;
        this.residence = residence;
        this.metaData = metaData;
        this.options = options;
        this.calculatedValues = calculatedValues;
        this.lastOpened = lastOpened != null ?  fmt.print(lastOpened) : null;
    }

    /**
     * Leaves every field null or zero; the nested models must be filled before ChartData reads
     * this model.
     */
    public ChartModel() {
    }
}
