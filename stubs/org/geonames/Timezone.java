// Stand-in for the GeoNames Java client's Timezone: the time zone of a place.
package org.geonames;

public class Timezone {

    private final String timezoneId;

    Timezone(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getTimezoneId() {
        return timezoneId;
    }
}
