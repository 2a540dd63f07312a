/*
 * Holds one chart's person, time, place and display options in memory, built either from a stored
 * ChartModel or directly as an event chart. The ChartModel constructor undoes the time shift that
 * ChartModel.createFromChartData applies when saving, so the two form a round trip on the birth
 * instant. Both building paths pass time through setDateTimeDetails, which fills the zoned date,
 * the UTC date, the offset text and the display strings together. setShowPlanets, setShowAspects
 * and changeHouseSystem also persist their change: for a natal chart they rewrite the chart file
 * and put this object into Core's chart list, and the two show-setters write user settings for an
 * astrotime chart.
 */
package de.belbenex.astrolib.models;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.IXPoint;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.Location;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartData implements Cloneable {
    private static final String TAG = "ChartData";

    private final Context context;

    /**
     * The chart moment in the birth zone; chartDateUTC holds the same instant in UTC, and both
     * setDateTimeDetails overloads keep the two in step.
     */
    private DateTime chartDate;
    private DateTime chartDateUTC;
    private String forename;
    private String lastname;
    private String name;
    private String filename;
    private String birthDate;
    private String birthTime;
    /**
     * Display text such as "GMT +02:00", produced by one of the createOffsetString methods.
     */
    private String offsetString;
    private String birthTimeWithSeconds;
    private String comment;
    private String chartID;

    private boolean doImport = false;
    private boolean birthTimeUnknown = false;
    /**
     * Offset from UTC in milliseconds, positive for zones ahead of UTC, e.g. 7200000 for +02:00.
     */
    private int birthOffset;

    private Location birthLocation;
    private Location residenceLocation;
    private AW.SIGNS acSign;
    private AW.SIGNS sunSign;

    /**
     * Defaults to the construction time; the ChartModel constructor replaces it with the stored
     * value.
     */
    private DateTime lastOpened = DateTime.now();

    /**
     * Option values for which aspects and planets appear in the radix drawing and in the
     * aspectarian; ChartModel stores them as its Gfx and Asp option fields.
     */
    private int showAspectsAspectarian;
    private int showAspectsRadix;
    private int showPlanetsAspectarian;
    private int showPlanetsRadix;

    private int chartGroup;

    private IXPoint agePoint;

    /**
     * Stays genderMale when a stored gender code matches no CHARTTYPE.
     */
    private AW.CHARTTYPE chartGender = AW.CHARTTYPE.genderMale;

    private AW.HOUSES houseSystem;

    /**
     * Leaves every field at its default; dates, places and options must then be set through the
     * setters.
     */
    public ChartData(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds a chart from its stored model; metaData, options, calculatedValues, birthplace and
     * residence must all be non-null because each is dereferenced.
     */
    public ChartData(Context context, ChartModel chartModel) {
        this.context = context;

        chartID = chartModel.id;
        lastOpened = new DateTime(chartModel.lastOpened);

        forename = chartModel.firstname;
        lastname = chartModel.lastname;

        // Name order follows the chart-list setting: 1 gives "forename lastname", any other value
        // "lastname forename"; trim removes the spare space when one part is empty.
        name = (UserSettings.getInstance().getSettings().getChartlistNameOrder() == 1
                ? String.format("%s %s", forename, lastname) : String.format("%s %s", lastname, forename))
                .trim();

        // Only one leading underscore is removed, so "__Ann" becomes "_Ann".
        if (name.startsWith("_"))
            name = name.substring(1, name.length());

        // The loop does not stop at a match, so if two types share a code the later one wins.
        for (AW.CHARTTYPE type : AW.CHARTTYPE.values()) {
            if (chartModel.gender == type.getQrCodeID())
                chartGender = type;
        }

        birthTimeUnknown = chartModel.timeUnknown;
        comment = chartModel.metaData.comment;
        // birthOffset must be set before setDateTimeDetails below, because its int overload builds
        // offsetString from this field.
        birthOffset = chartModel.tzoffset;

        // The stored text holds local wall-clock time labelled as UTC, as written by
        // ChartModel.createFromChartData.
        DateTime chartDateUTC = new DateTime(chartModel.dateTime, DateTimeZone.UTC);
        // Both branches subtract tzoffset, giving the true instant: stored 14:00Z with tzoffset
        // 7200000 (+02:00) becomes 12:00Z.
        DateTime chartDate = chartModel.tzoffset > 0 ? chartDateUTC.minusMillis(chartModel.tzoffset) : chartDateUTC.plusMillis(Math.abs(chartModel.tzoffset));

        // Re-zoning to the fixed offset makes chartDate read 14:00 at +02:00 again, while
        // chartDateUTC keeps 12:00Z.
        setDateTimeDetails(new DateTime(chartDate, DateTimeZone.forOffsetMillis(chartModel.tzoffset)), chartModel.tzoffset);

        // A positive place code loads the location by code and then stamps the chart's offset on
        // it; otherwise the location is built from the stored names, coordinates and a
        // fixed-offset zone ID such as "+02:00".
        if(chartModel.birthplace.getCode() > 0) {
            birthLocation = new Location(chartModel.birthplace.getCode(), context);
            birthLocation.setOffsetDurationInMilis(chartModel.tzoffset);
        }
        else {
            birthLocation = new Location(context,
                                            chartModel.birthplace.getCountryname(),
                                            chartModel.birthplace.getRegion(),
                                            chartModel.birthplace.getCity(),
                                            chartModel.birthplace.getCode(),
                                            DateTimeZone.forOffsetMillis(chartModel.tzoffset).getID(),
                                            chartModel.tzoffset,
                                            chartModel.birthplace.getLatitude(),
                                            chartModel.birthplace.getLongitude()
                                        );
        }

        // Same rule as the birthplace, but a code-loaded residence keeps the offset Location gives
        // it and a field-built one gets offset 0.
        if(chartModel.residence.getCode() > 0)
            residenceLocation = new Location(chartModel.residence.getCode(), context);
        else {
            residenceLocation = new Location(context,
                                        chartModel.residence.getCountryname(),
                                        chartModel.residence.getRegion(),
                                        chartModel.residence.getCity(),
                                        chartModel.residence.getCode(),
                                        DateTimeZone.forOffsetMillis(chartModel.tzoffset).getID(),
                                        0,
                                        chartModel.residence.getLatitude(),
                                        chartModel.residence.getLongitude()
                                    );
        }

        // Gfx values become the radix options and Asp values the aspectarian options; housesystem
        // is used as an index into AW.HOUSES.values() and throws ArrayIndexOutOfBoundsException
        // when outside it.
        setChartOptions(chartModel.options.planetsGfx, chartModel.options.planetsAsp, chartModel.options.aspectsGfx, chartModel.options.aspectsAsp, chartModel.options.housesystem);

        // Both numbers are used as indexes into AW.SIGNS.values(), so a value outside that range
        // throws.
        int sunSign = chartModel.calculatedValues.sunSign;
        int acSign = chartModel.calculatedValues.acSign;

        this.sunSign = AW.SIGNS.values()[sunSign];
        this.acSign = AW.SIGNS.values()[acSign];
    }

    /**
     * Builds an event chart named by the given radix's string resource; an unknown time zone ID
     * leaves the zone at UTC.
     */
    public ChartData(Context context, DateTime chartDate, Location birthLocation, AW.HOUSES houseSystem, int showPlanetsRadix, int showPlanetsAspectarian, int showAspectsRadix, int showAspectsAspectarian, String tzId, boolean bUnknownTime, Core.RADIX radix) {
        this.context = context;

        this.forename = "";
        this.lastname = context.getString(radix.getStrResID());
        this.name = context.getString(radix.getStrResID());

        this.birthTimeUnknown = bUnknownTime;

        DateTimeZone dateTimeZone = DateTimeZone.UTC;

        try {
            // DateTimeZone.forID throws IllegalArgumentException for an unrecognised ID; it is
            // swallowed so the UTC default stays.
            dateTimeZone = DateTimeZone.forID(tzId);
        } catch(IllegalArgumentException e) {}

        setDateTimeDetails(chartDate, dateTimeZone);

        chartGender = AW.CHARTTYPE.event;
        // Birth and residence share one Location object, so a change to one shows in the other;
        // its timezone becomes the resolved zone's ID.
        birthLocation.setTimezone(dateTimeZone.getID());
        this.birthLocation = birthLocation;
        this.residenceLocation = birthLocation;

        // These calls get the caller's radix, so for Natal or AstroTime they already write the
        // chart file or the user settings during construction.
        setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, radix);
        setShowAspects(showAspectsRadix, showAspectsAspectarian, radix);

        this.houseSystem = houseSystem;
    }

    /**
     * Sets the four display options and the house system without persisting anything; housesystem
     * is an index into AW.HOUSES.values().
     */
    public void setChartOptions(int showPlanetsRadix, int showPlanetsAspectarian, int showAspectsRadix, int showAspectsAspectarian, int housesystem) {
        this.showPlanetsRadix = showPlanetsRadix;
        this.showPlanetsAspectarian = showPlanetsAspectarian;

        this.showAspectsRadix = showAspectsRadix;
        this.showAspectsAspectarian = showAspectsAspectarian;

        setHouseSystem(housesystem);
    }

    /**
     * Stores the planet options, then persists them by radix; any radix other than Natal or
     * AstroTime only updates the fields.
     */
    public void setShowPlanets(int showPlanetsRadix, int showPlanetsAspectarian, Core.RADIX radix) {
        this.showPlanetsRadix = showPlanetsRadix;
        this.showPlanetsAspectarian = showPlanetsAspectarian;

        //Store planet-options to own ChartData-object
        if(radix == Core.RADIX.Natal) {
            // The chart file is rewritten from this object first, then each default list entry
            // (type 1) whose chart has the same filename is pointed at this object so the list
            // carries the new options.
            Functions.updateChartfile(this, context);

            if (Core.getInstance() != null) {
                ArrayList<ItemChartList> itemChartLists = Core.getInstance().getAllItemChartList();

                if (itemChartLists != null) {
                    for (ItemChartList item : itemChartLists) {
                        if (item.getType() == 1) {
                            ItemDefaultChartList itemDefaultChartList = (ItemDefaultChartList) item;

                            // Compares with the filename field directly rather than getFilename(),
                            // so while the field is still null no entry matches.
                            if (itemDefaultChartList.getChartData().getFilename().equals(filename))
                                itemDefaultChartList.setChartData(this);
                        }
                    }
                }
            }
        }
        else if(radix == Core.RADIX.AstroTime) {
            // For astrotime the options live in user settings, not a chart file; the settings
            // object is changed in place and then passed to updateSettings.
            Constants.KEYS keyRadix = Constants.KEYS.PlanetsAstrotimeRadix;
            Constants.KEYS keyAspectarian = Constants.KEYS.PlanetsAstrotimeAspectarian;

            SettingsModelBase settings = UserSettings.getInstance().getSettings();
            settings.getAstrotime().getOptionsInt().put(keyRadix.getKey(), showPlanetsRadix);
            settings.getAstrotime().getOptionsInt().put(keyAspectarian.getKey(), showPlanetsAspectarian);
            UserSettings.getInstance().updateSettings(settings);
        }
    }
    /**
     * Same flow as setShowPlanets, with the aspect options and the AspectsAstrotime keys.
     */
    public void setShowAspects(int showAspectsRadix, int showAspectsAspectarian, Core.RADIX radix) {
        this.showAspectsRadix = showAspectsRadix;
        this.showAspectsAspectarian = showAspectsAspectarian;

        ///Store Aspect-options to own ChartData-object
        if(radix == Core.RADIX.Natal) {
            Functions.updateChartfile(this, context);

            if (Core.getInstance() != null) {
                ArrayList<ItemChartList> itemChartLists = Core.getInstance().getAllItemChartList();

                if (itemChartLists != null) {
                    for (ItemChartList item : itemChartLists) {
                        if (item.getType() == 1) {
                            ItemDefaultChartList itemDefaultChartList = (ItemDefaultChartList) item;

                            if (itemDefaultChartList.getChartData().getFilename().equals(filename))
                                itemDefaultChartList.setChartData(this);
                        }
                    }
                }
            }
        }
        else if(radix == Core.RADIX.AstroTime) {
            Constants.KEYS keyRadix = Constants.KEYS.AspectsAstrotimeRadix;
            Constants.KEYS keyAspectarian = Constants.KEYS.AspectsAstrotimeAspectarian;

            SettingsModelBase settings = UserSettings.getInstance().getSettings();
            settings.getAstrotime().getOptionsInt().put(keyRadix.getKey(), showAspectsRadix);
            settings.getAstrotime().getOptionsInt().put(keyAspectarian.getKey(), showAspectsAspectarian);
            UserSettings.getInstance().updateSettings(settings);
        }
    }

    /**
     * Sets the house system by index into AW.HOUSES.values(); only a Natal radix persists it,
     * through the same file rewrite and list update as the show-setters, and other radix values
     * just change the field.
     */
    public void changeHouseSystem( int houseSystem, Core.RADIX radix ) {
        this.houseSystem = AW.HOUSES.values()[houseSystem];

        if(radix == Core.RADIX.Natal) {
            Functions.updateChartfile(this, context);

            if (Core.getInstance() != null) {
                ArrayList<ItemChartList> itemChartLists = Core.getInstance().getAllItemChartList();

                if (itemChartLists != null) {
                    for (ItemChartList item : itemChartLists) {
                        if (item.getType() == 1) {
                            ItemDefaultChartList itemDefaultChartList = (ItemDefaultChartList) item;

                            if (itemDefaultChartList.getChartData().getFilename().equals(filename))
                                itemDefaultChartList.setChartData(this);
                        }
                    }
                }
            }
        }
    }

    public int getShowPlanetsRadix() {
        return showPlanetsRadix;
    }

    public int getShowPlanetsAspectarian() {
        return showPlanetsAspectarian;
    }

    public int getShowAspectsRadix() {
        return showAspectsRadix;
    }

    public int getShowAspectsAspectarian() {
        return showAspectsAspectarian;
    }

    public DateTime getChartDate() {
        return chartDate;
    }

    public void setChartDate(DateTime chartDate) {
        this.chartDate = chartDate;
    }

    /**
     * The index is not checked, so a value outside AW.HOUSES.values() throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setHouseSystem(int houseSystem) {
        this.houseSystem = AW.HOUSES.values()[houseSystem];
    }

    public AW.HOUSES getHouseSystem() {
        return houseSystem;
    }

    /**
     * Puts chartDate in a fixed offset of timeDifference milliseconds and chartDateUTC at the same
     * instant; offsetString comes from the birthOffset field, not from timeDifference, so the two
     * should agree.
     */
    public void setDateTimeDetails(DateTime dtChartDate, int timeDifference) {
        this.chartDate = dtChartDate.toDateTime(DateTimeZone.forOffsetMillis(timeDifference));
        this.chartDateUTC = dtChartDate.toDateTime(DateTimeZone.UTC);
        this.offsetString = createOffsetString();

        setBirthDateTimeStrings(chartDate);
    }

    /**
     * Unlike the int overload, the offset text follows the zone's rules at this instant, so a zone
     * with daylight saving gives its summer or winter offset.
     */
    public void setDateTimeDetails(DateTime dtChartDate, DateTimeZone dateTimeZone) {
        // chartDateUTC must be assigned before createOffsetString, which reads it to look up the
        // offset.
        this.chartDateUTC = dtChartDate.toDateTime(DateTimeZone.UTC);
        this.chartDate = new DateTime(dtChartDate.toDateTime(dateTimeZone));
        this.offsetString = createOffsetString(dateTimeZone);

        setBirthDateTimeStrings(chartDate);
    }

    /**
     * Builds the display strings from chartDate in its own zone: birthDate in the locale's medium
     * date style, birthTime as 24-hour HH:mm, and birthTimeWithSeconds as that date plus HH:mm:ss.
     */
    public void setBirthDateTimeStrings(DateTime chartDate) {
        DateTimeFormatter fmtDate = DateTimeFormat.mediumDate();
        DateTimeFormatter fmtTime = DateTimeFormat.forPattern("HH:mm");
        DateTimeFormatter fmtTimeLong = DateTimeFormat.forPattern("HH:mm:ss");

        this.birthDate = fmtDate.print(chartDate);
        this.birthTime = fmtTime.print(chartDate);

        String strDate = fmtDate.print(chartDate);
        String strTime = fmtTimeLong.print(chartDate);
        this.birthTimeWithSeconds = strDate +" "+ strTime;
    }

    /**
     * Formats the offset the zone has at chartDateUTC as "GMT +HH:MM" or "GMT -HH:MM".
     */
    private String createOffsetString(DateTimeZone offsetDateTimeZone) {
        int offset = offsetDateTimeZone.getOffset(this.chartDateUTC.getMillis());

        // Integer division truncates toward zero and abs drops the sign, which is added back
        // below: -12600000 gives hours 3 and minutes -210 % 60 = -30 → 30, so "GMT -03:30".
        int absHours = Math.abs(offset / 3600000);
        int absMinutes = Math.abs(offset / 60000 % 60);

        String strOffset = String.format(Locale.getDefault(), "%02d:%02d", absHours, absMinutes);
        strOffset = "GMT " + (offset >= 0 ? "+" : "-") + strOffset;

        return strOffset;
    }

    /**
     * Same format built from the birthOffset field: 20700000 gives 5 hours and 345 % 60 = 45
     * minutes, so "GMT +05:45"; zero prints "GMT +00:00".
     */
    private String createOffsetString() {
        int absHours = Math.abs(birthOffset / 3600000);
        int absMinutes = Math.abs(birthOffset / 60000 % 60);

        String strOffset = String.format(Locale.getDefault(),"%02d:%02d", absHours, absMinutes);

        strOffset = "GMT " + ((this.birthOffset >= 0) ? "+" : "-") + strOffset;

        return strOffset;
    }

    public AW.SIGNS getSunSign() {
        return this.sunSign;
    }

    public AW.SIGNS getAcSign() {
        return acSign;
    }

    public Location getResidenceLocation() {
        return this.residenceLocation;
    }

    public int getBirthOffset() {
        return this.birthOffset;
    }

    /**
     * Removes every "COM:" occurrence, not only a leading one; a null comment yields an empty
     * string.
     */
    public String getComment() {
        if(comment != null) {
            return comment.replace("COM:", "");
        }
        else
            return "";
    }

    public int getChartGroup() {
        return this.chartGroup;
    }

    public boolean isBirthTimeUnknown() {
        return this.birthTimeUnknown;
    }

    public void setChartGender( AW.CHARTTYPE chartGender ) {
        this.chartGender = chartGender;
    }

    public AW.CHARTTYPE getChartGender() {
        return this.chartGender;
    }

    public String getOffsetString() {
        return this.offsetString;
    }

    public String getName() {
        return this.name;
    }

    public String getLastname() {
        return this.lastname;
    }

    /**
     * Falls back to the display name when no forename is set.
     */
    public String getForename() {
        if(forename == null)
            return name;
        else
            return forename;
    }

    public Location getBirthLocation() {
        return this.birthLocation;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getBirthTime() {
        return this.birthTime;
    }

    public String getBirthTimeWithSeconds() {
        return this.birthTimeWithSeconds;
    }

    public DateTime getChartDateUTC() {
        return chartDateUTC;
    }

    public void setChartDateUTC(DateTime chartDateUTC) {
        this.chartDateUTC = chartDateUTC;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Built once from forename_lastname.aaf through the sanitising helpers and
     * checkIfFilenameExists, then cached; setFilename replaces the cached value.
     */
    public String getFilename() {
        if(filename == null)
            filename = Functions.checkIfFilenameExists( Functions.sanitizeFileNameString( Functions.sanitizeNameString(forename +"_"+ lastname +".aaf") ) );

        return filename;
    }

    /**
     * Not cached: each call runs the name through the helpers and checkIfFilenameExists again.
     */
    public String getJSONFilename() {
        String filename = Functions.checkIfFilenameExists( Functions.sanitizeFileNameString( Functions.sanitizeNameString(forename +"_"+ lastname +".json") ) );
        return filename;
    }

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setOffsetString(String newOffsetString) {
        this.offsetString = newOffsetString;
    }

    public void setBirthTimeUnknown(boolean birthTimeUnknown) {
        this.birthTimeUnknown = birthTimeUnknown;
    }

    public void setBirthLocation(Location birthLocation) {
        this.birthLocation = birthLocation;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares its Location, IXPoint and Context
     * objects with this one.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setACSign(AW.SIGNS acSign) {
        this.acSign = acSign;
    }

    public void setSunSign(AW.SIGNS sunSign) {
        this.sunSign = sunSign;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLastname(String newLastName) {
        this.lastname = newLastName;
    }

    public void setBirthOffset(int offset) {
        this.birthOffset = offset;
    }

    public void setResidenceLocation(Location resLocation) {
        this.residenceLocation = resLocation;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDoImport(boolean doImport) {
        this.doImport = doImport;
    }

    public boolean doImport() {
        return this.doImport;
    }

    public void setChartGroup(int chartGroup) {
        this.chartGroup = chartGroup;
    }

    public void setAgePoint(IXPoint agePoint) {
        this.agePoint = agePoint;
    }

    public IXPoint getAgePoint() {
        return this.agePoint;
    }

    public String getChartID() {
        return chartID;
    }

    public DateTime getLastOpened() {
        return lastOpened;
    }

    public void setLastOpened(DateTime lastOpened) {
        this.lastOpened = lastOpened;
    }
}
