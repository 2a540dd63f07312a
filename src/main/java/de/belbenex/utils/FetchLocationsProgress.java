/*
 * Searches the GeoNames web service for places matching a search string and turns each hit into a
 * Location with region, coordinates, time zone, country name and ISO country code. It runs as a
 * Callable, so a caller can submit it to an executor and read the list from the Future. A null
 * result means the search or the conversion threw an exception, while an empty list means there
 * were no matches.
 */
package de.belbenex.utils;

import de.belbenex.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.geonames.FeatureClass;
import org.geonames.InsufficientStyleException;
import org.geonames.Style;
import org.geonames.Toponym;
import org.geonames.ToponymSearchCriteria;
import org.geonames.WebService;

public class FetchLocationsProgress implements Callable<ArrayList<Location>> {

    private final String searchString;

    public FetchLocationsProgress(String search)
    {
        searchString = search;
    }

    @Override
    public ArrayList<Location> call() throws Exception {

        // Sets the account name in the library's static WebService configuration, which then
        // applies to every later GeoNames call in the process.
        WebService.setUserName(Constants.GEO_USER);

        ToponymSearchCriteria searchCriteria = new ToponymSearchCriteria();

        searchCriteria.setFeatureClass(FeatureClass.valueOf("P"));
        searchCriteria.setLanguage(Locale.getDefault().getLanguage());
        searchCriteria.setNameStartsWith(searchString);
        // Style FULL requests the admin region and time zone fields. When a result lacks them, the
        // getters throw InsufficientStyleException, and the catches below store an empty string
        // instead.
        searchCriteria.setStyle(Style.FULL);
        searchCriteria.setQ(searchString);

        ArrayList<Location> list = new ArrayList<>();

        try {
            List<Toponym> result = WebService.search(searchCriteria).getToponyms();

            for (Toponym toponym : result) {
                String region;
                String timeZone;
                try {
                    region = toponym.getAdminName1();
                } catch (InsufficientStyleException e) {
                    e.printStackTrace();
                    region = "";
                }

                try {
                    timeZone = toponym.getTimezone().getTimezoneId();
                } catch (InsufficientStyleException e) {
                    e.printStackTrace();
                    timeZone = "";
                }

                // For example, a GeoNames id of 12345 is kept as -12345.
                Location loc = new Location(
                        toponym.getGeoNameId() * -1, // geonames ids are stored negated
                        toponym.getName(),
                        region,
                        toponym.getLatitude(),
                        toponym.getLongitude(),
                        timeZone,
                        toponym.getCountryName(),
                        0
                );
                loc.setIso(toponym.getCountryCode());

                list.add(loc);
            }
        }
        catch(Exception e){ return null; }

        return list;
    }
}
