// Stand-in for the GeoNames Java client's Toponym: one place of a search reply. Fields the reply
// leaves out for the style asked (adminName1 below LONG, timezone below FULL) throw.
package org.geonames;

import org.json.JSONObject;

public class Toponym {

    private final JSONObject json;

    Toponym(JSONObject json) {
        this.json = json;
    }

    public int getGeoNameId() {
        return json.optInt("geonameId");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getAdminName1() throws InsufficientStyleException {
        if (!json.has("adminName1")) {
            throw new InsufficientStyleException("adminName1 needs style LONG");
        }
        return json.optString("adminName1");
    }

    public String getCountryName() {
        return json.optString("countryName");
    }

    public String getCountryCode() {
        return json.optString("countryCode");
    }

    public double getLatitude() {
        return json.optDouble("lat");
    }

    public double getLongitude() {
        return json.optDouble("lng");
    }

    public Timezone getTimezone() throws InsufficientStyleException {
        if (!json.has("timezone")) {
            throw new InsufficientStyleException("timezone needs style FULL");
        }
        return new Timezone(json.optJSONObject("timezone").optString("timeZoneId"));
    }
}
