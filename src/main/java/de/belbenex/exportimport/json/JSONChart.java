/*
 * Holds one chart as a flat set of fields whose names become the JSON keys when Gson writes or
 * parses it. JSONExport fills an instance from a chart through the setters and writes it out.
 * JSONValidator parses a file into an instance and turns the getters' values back into chart data.
 * Each field starts with a default, and because the class has an implicit no-argument constructor,
 * Gson keeps those defaults for keys missing from the input. The integer codes stored here are
 * read back as lookup keys or array positions, so a value the exporter writes must be valid for
 * the importer.
 */
package de.belbenex.exportimport.json;

import de.belbenex.astrolib.AW;

public class JSONChart {
    //Person data
    private String first_name = "";
    /**
     * For both names, the exporter writes "*" when a name is empty after sanitizing, and the
     * importer keeps that "*" as the stored name.
     */
    private String last_name = "";
    /**
     * Stored as the chart type's QR code ID. The importer maps it with
     * AW.getChartTypeByQrCodeIDValue and uses the result as a position in AW.CHARTTYPE.values().
     */
    private int chart_gender = AW.CHARTTYPE.genderMale.getQrCodeID();
    //location details
    private long birth_city_id = 0;
    /**
     * When birth_city_id is positive, the importer loads the birth location by that ID and ignores
     * this and the other stored birth fields. Otherwise it builds the location from them.
     */
    private String birth_city = "";
    private String birth_region = "";
    private String birth_country ="";
    private String birth_tz = "";
    /**
     * Offset from UTC in milliseconds, filled from the birth location's offset duration. The
     * importer uses it both to shift the stored local time to UTC and as the fixed zone of the
     * rebuilt date.
     */
    private int birth_offset = 0;
    private double birth_lat = 0;
    private double birth_lng = 0;
    /**
     * Same rule as birth_city_id: a positive value makes the importer load the residence by ID
     * instead of building it from the res_ fields.
     */
    private long res_city_id = 0;
    private String res_city = "";
    private String res_region = "";
    private String res_country ="";
    /**
     * There is no residence offset field. For a residence built from stored fields, the importer
     * derives the offset from this zone ID at the moment of import, so the result can change with
     * daylight saving time.
     */
    private String res_tz = "";
    private double res_lat = 0;
    private double res_lng = 0;
    //other stuff
    private String comment = "";
    private int group = 0;
    //chart data
    private String birth_date = "1970-01-01";
    /**
     * birth_date is yyyy-MM-dd and is split on "-" by the importer. birth_time is HH:mm, or "*"
     * when the time is unknown, in which case the importer uses 12:00.
     */
    private String birth_time = "12:00";
    /**
     * Stored as the house system's Swiss character and looked up again on import with
     * AW.getHousesystemBySwissChar.
     */
    private String house_system = AW.HOUSES.Placidus.getSwissChar();
    // default planet and aspect selections as bit masks
    private int planets_radix = 6305791;
    private int planets_asp = 6305791;
    /**
     * Both aspect masks are passed unchanged to ChartData.setShowAspects on import.
     */
    private int aspects_radix = 31;
    private int aspects_asp = 31;

    /**
     * Sign ID of the sun sign. The importer uses the number directly as a position in
     * AW.SIGNS.values(), so it must lie within that array.
     */
    private int sun = 0;
    /**
     * Sign ID of the ascendant sign, read back the same way as sun.
     */
    private int ac = 0;

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setBirth_city_id(long birth_city_id) {
        this.birth_city_id = birth_city_id;
    }

    public void setBirth_region(String birth_region) {
        this.birth_region = birth_region;
    }

    public void setBirth_country(String birth_country) {
        this.birth_country = birth_country;
    }

    public void setBirth_tz(String birth_tz) {
        this.birth_tz = birth_tz;
    }

    public void setBirth_offset(int birth_offset) {
        this.birth_offset = birth_offset;
    }

    public void setBirth_lat(double birth_lat) {
        this.birth_lat = birth_lat;
    }

    public void setBirth_lng(double birth_lng) {
        this.birth_lng = birth_lng;
    }

    public void setRes_city_id(long res_city_id) {
        this.res_city_id = res_city_id;
    }

    public void setRes_city(String res_city) {
        this.res_city = res_city;
    }

    public void setRes_region(String res_region) {
        this.res_region = res_region;
    }

    public void setRes_country(String res_country) {
        this.res_country = res_country;
    }

    public void setRes_tz(String res_tz) {
        this.res_tz = res_tz;
    }

    public void setRes_lat(double res_lat) {
        this.res_lat = res_lat;
    }

    public void setRes_lng(double res_lng) {
        this.res_lng = res_lng;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setBirth_time(String birth_time) {
        this.birth_time = birth_time;
    }

    public void setHouse_system(String house_system) {
        this.house_system = house_system;
    }

    public void setPlanets_radix(int planets_radix) {
        this.planets_radix = planets_radix;
    }

    public void setPlanets_asp(int planets_asp) {
        this.planets_asp = planets_asp;
    }

    public void setAspects_radix(int aspects_radix) {
        this.aspects_radix = aspects_radix;
    }

    public void setAspects_asp(int aspects_asp) {
        this.aspects_asp = aspects_asp;
    }

    public void setSun(int sun) {
        this.sun = sun;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public long getBirth_city_id() {
        return birth_city_id;
    }

    public String getBirth_region() {
        return birth_region;
    }

    public String getBirth_country() {
        return birth_country;
    }

    public String getBirth_tz() {
        return birth_tz;
    }

    public int getBirth_offset() {
        return birth_offset;
    }

    public double getBirth_lat() {
        return birth_lat;
    }

    public double getBirth_lng() {
        return birth_lng;
    }

    public long getRes_city_id() {
        return res_city_id;
    }

    public String getRes_city() {
        return res_city;
    }

    public String getRes_region() {
        return res_region;
    }

    public String getRes_country() {
        return res_country;
    }

    public String getRes_tz() {
        return res_tz;
    }

    public double getRes_lat() {
        return res_lat;
    }

    public double getRes_lng() {
        return res_lng;
    }

    public String getComment() {
        return comment;
    }

    public int getGroup() {
        return group;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getBirth_time() {
        return birth_time;
    }

    public String getHouse_system() {
        return house_system;
    }

    public int getPlanets_radix() {
        return planets_radix;
    }

    public int getPlanets_asp() {
        return planets_asp;
    }

    public int getAspects_radix() {
        return aspects_radix;
    }

    public int getAspects_asp() {
        return aspects_asp;
    }

    public int getSun() {
        return sun;
    }

    public int getAc() {
        return ac;
    }

    /**
     * Prints chart_gender and house_system as the results of their AW lookups rather than the raw
     * stored codes. JSONValidator logs this text after each parse that yields an object.
     */
    @Override
    public String toString() {
        return "JSONChart{" +
                "first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", chart_gender='" + AW.getChartTypeByQrCodeIDValue(String.valueOf(this.chart_gender)) + '\'' +
                ", birth_city_id=" + birth_city_id +
                ", birth_city='" + birth_city + '\'' +
                ", birth_region='" + birth_region + '\'' +
                ", birth_country='" + birth_country + '\'' +
                ", birth_tz='" + birth_tz + '\'' +
                ", birth_offset=" + birth_offset +
                ", birth_lat=" + birth_lat +
                ", birth_lng=" + birth_lng +
                ", res_city_id=" + res_city_id +
                ", res_city='" + res_city + '\'' +
                ", res_region='" + res_region + '\'' +
                ", res_country='" + res_country + '\'' +
                ", res_tz='" + res_tz + '\'' +
                ", res_lat=" + res_lat +
                ", res_lng=" + res_lng +
                ", comment='" + comment + '\'' +
                ", group=" + group +
                ", birth_date='" + birth_date + '\'' +
                ", birth_time='" + birth_time + '\'' +
                ", house_system='" + AW.getHousesystemBySwissChar(house_system) + '\'' +
                ", planets_radix=" + planets_radix +
                ", planets_asp=" + planets_asp +
                ", aspects_radix=" + aspects_radix +
                ", aspects_asp=" + aspects_asp +
                ", sun=" + sun +
                ", ac=" + ac +
                '}';
    }


    public int getChart_gender() {
        return chart_gender;
    }

    public void setChart_gender(int chart_gender) {
        this.chart_gender = chart_gender;
    }

    public String getBirth_city() {
        return birth_city;
    }

    public void setBirth_city(String birth_city) {
        this.birth_city = birth_city;
    }

}
