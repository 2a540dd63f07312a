// Stand-in for the GeoNames Java client's WebService (org.geonames): sends the place search to the
// GeoNames server (the public one unless setGeoNamesServer names another) and reads its JSON reply.
package org.geonames;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebService {

    private static String geoNamesServer = "http://api.geonames.org";
    private static String userName;

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setGeoNamesServer(String server) {
        geoNamesServer = server;
    }

    public static ToponymSearchResult search(ToponymSearchCriteria criteria) throws Exception {
        StringBuilder url = new StringBuilder(geoNamesServer).append("/searchJSON?style=").append(criteria.style);
        add(url, "q", criteria.q);
        add(url, "name_startsWith", criteria.nameStartsWith);
        add(url, "featureClass", criteria.featureClass);
        add(url, "lang", criteria.language);
        add(url, "username", userName);
        JSONObject reply;
        try (InputStream in = new URL(url.toString()).openStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        if (reply.has("status")) {
            // A reply status becomes a plain Exception holding only its message, where the
            // GeoNames client throws its GeoNamesException, which also carries the status code.
            throw new Exception(reply.getJSONObject("status").optString("message"));
        }
        JSONArray geonames = reply.getJSONArray("geonames");
        List<Toponym> toponyms = new ArrayList<>();
        for (int i = 0; i < geonames.length(); i++) {
            toponyms.add(new Toponym(geonames.getJSONObject(i)));
        }
        return new ToponymSearchResult(toponyms);
    }

    private static void add(StringBuilder url, String key, Object value) {
        if (value != null) {
            url.append('&').append(key).append('=').append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }
    }
}
