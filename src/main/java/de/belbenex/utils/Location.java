/*
 * Holds one place for chart calculations: coordinates, city, region, country name and ISO code, a
 * time zone ID and a UTC offset in milliseconds. The constructors fill it from different sources:
 * a city row in the local geodata database looked up by its id, explicit values, a Place model, or
 * a JSON object with countryName, countryCode, lat, lng, timezoneId and rawOffset fields. When
 * only an ISO code is known, getCountryNameFromDB looks up the country name from the ix_countries
 * table in German or English. The output methods format coordinates through CalcHelper, serialize
 * the whole object with Gson, or write the fields to the debug log.
 */
package de.belbenex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.models.Place;
import de.belbenex.settings.UserSettings;

import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Location {
    /**
     * Decimal degrees. getStrLatitude passes this value to CalcHelper with the flag true, and
     * getStrLongitude passes the longitude with false.
     */
    private double latitude;
    private double longitude;
    /**
     * Time zone ID. It may be a region ID, "UTC", or a fixed-offset ID from
     * DateTimeZone.forOffsetMillis. The (latitude, longitude, offset) and (country, city,
     * latitude, longitude) constructors never set it, so it stays null there.
     */
    private String timezone;
    /**
     * City, region and country start as empty strings, so constructors that skip them still return
     * "" instead of null.
     */
    private String city = "";
    private String region = "";
    /**
     * geonameid of the city when loaded from the database. Constructors for places built from
     * coordinates or JSON set it to 0.
     */
    private long cityID;
    private String country = "";

    /**
     * Two-letter code that matches ix_countries.iso_alpha2. The constructor that takes a country
     * string stores that same string here as well.
     */
    private String iso = "";
    /**
     * Offset from UTC in milliseconds. The database-id constructor never sets it, so it stays 0
     * there.
     */
    private int offsetDurationInMilis;


    /*
     * Loads a city from the geodata database.
     */
    public Location(long id, Context context) {
        // Only German and English are used in the country-name lookup. Any other language setting
        // falls back to English. The check ignores case, and the query uses the upper-cased code.
        String language = UserSettings.getInstance().getSettings().getLanguage();
        String fallbackLanguage = "en";

        if(!language.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) && !language.equalsIgnoreCase(Enums.Language.EN.getAbbrev())){
            language = fallbackLanguage;
        }

        // Joins the city row to its region by region and country code, and to the country name in
        // the chosen language. The id and the language are written into the SQL text.
        String dbQuery = "SELECT o.city AS cn, c.name AS rn, o.country AS cy, o.lat AS lat, o.lng AS lng, o.timezone AS ctz, "
                + "c.timezone AS rtz,l.`name` AS cyname FROM app_Belbenex_Geodata_Cities AS o LEFT JOIN app_Belbenex_Geodata_Regions AS c "
                + "LEFT JOIN ix_countries AS l ON c.region = o.region AND c.country = o.country AND l.iso_alpha2 = o.country "
                + "WHERE o.geonameid='" + id + "' AND l.language = '" + language.toUpperCase() + "'";

        DataBase dataBase = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
        SQLiteDatabase sql = dataBase.getReadableDatabase();
        Cursor c = sql.rawQuery(dbQuery, null);

        // If no row matches, every field keeps its default: empty strings, zero coordinates and a
        // null time zone.
        if (c.moveToFirst()) {
            this.cityID = id;
            this.city = c.getString(c.getColumnIndex("cn"));
            this.region = c.getString(c.getColumnIndex("rn"));
            // Removes leading and trailing whitespace from the region column, as the other
            // constructors that take a region do.
            this.region = this.region.trim();
            this.iso = c.getString(c.getColumnIndex("cy"));
            this.country = c.getString(c.getColumnIndex("cyname"));
            this.latitude = c.getDouble(c.getColumnIndex("lat"));
            this.longitude = c.getDouble(c.getColumnIndex("lng"));
            //get the timezone (city or region timezone)
            String city_tz = c.getString(c.getColumnIndex("ctz"));
            // Cities without their own zone take the region's zone. For example, ctz null and rtz
            // "Europe/Berlin" gives the timezone "Europe/Berlin".
            if (city_tz == null) {
                city_tz = c.getString(c.getColumnIndex("rtz"));
            }
            this.timezone = city_tz;
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }


    /**
     * Builds a place from coordinates alone, in UTC with zero offset. The country name is looked
     * up from the ISO code.
     */
    public Location(Context context, String isocode, String city, double latitude, double longitude){
        this.iso = isocode;
        this.country = getCountryNameFromDB(context, isocode);
        this.region = "";
        this.city = city;
        this.cityID = 0;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = "UTC";
        this.offsetDurationInMilis = 0;
    }

    public Location(Context context, String isocode, String region, String city, int cityID, String timezone, int offset, double latitude, double longitude) {
        this.iso = isocode;
        this.country = getCountryNameFromDB(context, isocode);
        // The region must not be null, because it is trimmed before being stored.
        this.region = region.trim();
        this.city = city;
        this.cityID = cityID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        this.offsetDurationInMilis = offset;
        //plain UTC with an offset becomes a fixed-offset zone
        if (this.timezone.equals("UTC") && offset != 0) {
            // For example, an offset of 3600000 turns "UTC" into the fixed zone ID "+01:00". A
            // named zone passed in is kept unchanged.
            this.timezone = DateTimeZone.forOffsetMillis(offset).getID();
        }
    }

    public Location(Place place, Context context) {
        this.iso = place.getCountrycode();
        // Uses the Place's own country name first, then a database lookup by ISO code, then an
        // empty string.
        this.country = place.getCountryname() != null ? place.getCountryname() : (iso != null ? getCountryNameFromDB(context, iso) : "");
        this.region = place.getRegion();
        this.city = place.getCity();
        this.cityID = place.getCode();
        this.latitude = place.getLatitude();
        this.longitude = place.getLongitude();
        this.timezone = place.getTimezone();
        // Joda's forID(null) returns the device default zone, so a Place without a zone gets the
        // offset of the default zone. That offset is taken at the current instant, not at any
        // chart date.
        DateTimeZone dateTimeZone = DateTimeZone.forID(this.timezone);
        long timeStamp = org.joda.time.DateTime.now().getMillis();
        this.offsetDurationInMilis = dateTimeZone.getOffset(timeStamp);

        // A missing zone becomes "UTC". The next step turns it into a fixed-offset zone whenever
        // the offset computed above is not zero.
        if (this.timezone == null) {
            this.timezone = "UTC";
        }
        //plain UTC with an offset becomes a fixed-offset zone
        if (this.timezone.equals("UTC") && this.offsetDurationInMilis != 0) {
            this.timezone = DateTimeZone.forOffsetMillis(offsetDurationInMilis).getID();
        }
    }

    /**
     * Sets no country, ISO code or offset, so those keep their defaults of empty string and 0.
     */
    public Location(int id, String city, String region, double latitude, double longitude, String timeZoneId) {
        this.cityID = id;
        this.city = city;
        this.region = region;
        this.region = region.trim();
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timeZoneId;
    }

    /**
     * The country argument is stored both as the country name and as the ISO code.
     */
    public Location(int id, String city, String region, double latitude, double longitude, String timeZoneId, String country, int offset) {
        this.cityID = id;
        this.city = city;
        this.region = region;
        this.region = region.trim();
        this.country = country;
        this.iso = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timeZoneId;
        this.offsetDurationInMilis = offset;
    }

    /*
     * JSON to POJO.
     */
    public Location(JSONObject obj, String city, String region) throws JSONException {
        this.cityID = 0;
        this.city = city;
        this.region = region;
        this.region = region.trim();

        this.country = obj.getString("countryName");
        this.iso = obj.getString("countryCode");
        this.latitude = obj.getDouble("lat");
        this.longitude = obj.getDouble("lng");
        this.timezone = obj.getString("timezoneId");

        // rawOffset is read as hours and converted to milliseconds. For example, 5.5 gives
        // 5.5*60*60*1000 = 19800000.
        this.offsetDurationInMilis = (int) Math.round(obj.getDouble("rawOffset")*60*60*1000);


    }


    /**
     * Stores only coordinates and offset. The time zone stays null and the ISO code stays empty.
     */
    public Location(double latitude, double longitude, int offset) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.offsetDurationInMilis = offset;
        this.cityID = 0;
        this.city = "";
        this.region = "";
        this.country = "";
    }


    /**
     * The time zone stays null and the offset stays 0.
     */
    public Location(String country, String city, double latitude, double longitude) {
        this.country = country;
        this.iso = "";
        this.cityID = 0;
        this.city = city;
        this.region = "";

        this.latitude = latitude;
        this.longitude = longitude;
    }

    /* Getters and Setters. */
    public String getCountry() {
        return country;
    }

    public String getIso() {
        return iso;
    }

    public long getCityID() {
        return cityID;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }


    public double getLatitude() {
        return latitude;
    }

    public String getStrLatitude(Context context) {
        return CalcHelper.getDegreeStrWithAppendix(this.latitude, true, context);
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStrLongitude(Context context) {
        return CalcHelper.getDegreeStrWithAppendix(this.longitude, false, context);
    }

    public String getTimezone() {
        return this.timezone;
    }

    public void setOffsetDurationInMilis(int offsetDurationInMilis) {
        this.offsetDurationInMilis = offsetDurationInMilis;
    }

    public int getOffsetDurationInMilis() {
        return this.offsetDurationInMilis;

    }

    public void setTimezone(String tz) {
        this.timezone = tz;
    }

    public void setIso(String isocode) {
        this.iso = isocode;
    }

    public void setIsoAndCountry(String countrycode, String countryName) {
        this.iso = countrycode;
        this.country = countryName;
    }

    public void setID(int ID) {
        this.cityID = ID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // Serializes every field to JSON with Gson, so renaming a field changes the text this
        // returns.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getIsoAndCity() {
        // For example, iso "DE" and city "Berlin" give "DE, Berlin".
        return String.format("%s, %s", iso, city);
    }

    public void setRegion(String region) {
        this.region = region;

    }

    /**
     * Resolves a country name for an ISO code, using the same DE/EN language choice as the id
     * constructor. The code is bound as a query argument, so a null code becomes the text "null".
     */
    private String getCountryNameFromDB(Context context, String isocode) {
        String language = UserSettings.getInstance().getSettings().getLanguage();
        String fallbackLanguage = "en";

        if(!language.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) && !language.equalsIgnoreCase(Enums.Language.EN.getAbbrev())){
            language = fallbackLanguage;
        }


        String query = "SELECT `name` FROM ix_countries WHERE language = '"+language.toUpperCase()+"' AND `iso_alpha2` = ?";
        DataBase dataBase = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
        SQLiteDatabase sql = dataBase.getReadableDatabase();
        Cursor c = sql.rawQuery(query, new String[]{String.valueOf(isocode)});

        if(c.moveToFirst()){

            String countryName = c.getString(c.getColumnIndex("name"));
            c.close();
            return countryName;
        } else {
            c.close();

            // When no row matches, this looks for a kCountryList entry whose value equals the code
            // while the code is not itself a key, then retries with that entry's key. Because the
            // retried key is in the map, the second call cannot recurse again.
            for(Map.Entry<String, String> entry : AW.kCountryList.entrySet()){
                if(Objects.equals(isocode, entry.getValue()) && !AW.kCountryList.containsKey(isocode)){

                    return getCountryNameFromDB(context, entry.getKey());
                }
            }
            // With no database row and no matching map entry, the code itself is used as the
            // country name.
            return isocode;
        }
    }

    /**
     * Writes every field to the debug log under the tag "Location" instead of returning a string.
     */
    public void asString(){

        String s = "iso: %s, country: %s, city: %s, id: %d, region: %s, lat: %f, lng: %f, timezone: %s, offset: %d";

        Log.d("Location", String.format(s, this.getIso(), this.getCountry(), this.getCity(), this.getCityID(), this.getRegion(), this.getLatitude(),this.getLongitude(), this.getTimezone(), this.getOffsetDurationInMilis()));
    }
}
