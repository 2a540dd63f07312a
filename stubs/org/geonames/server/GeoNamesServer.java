// Stand-in GeoNames web service (own code, not the vendor's server): answers /searchJSON and
// /timezoneJSON on the loopback address from the few places it holds, offsets by java.time.
package org.geonames.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneRules;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the GeoNames service, this server knows only the twelve places listed below. A search
 * finds only these, and none for a featureClass other than P. A time zone lookup answers with the
 * zone of whichever listed place is nearest, however far the point lies from it.
 */
public class GeoNamesServer {

    // geonameId;name;adminName1;countryName;countryCode;lat;lng;timezone
    private static final String[] PLACES = {
            "2950159;Berlin;Land Berlin;Germany;DE;52.52437;13.41053;Europe/Berlin",
            "2867714;Munich;Bavaria;Germany;DE;48.13743;11.57549;Europe/Berlin",
            "2761369;Vienna;Vienna;Austria;AT;48.20849;16.37208;Europe/Vienna",
            "2657896;Zurich;Zurich;Switzerland;CH;47.36667;8.55;Europe/Zurich",
            "2988507;Paris;Île-de-France;France;FR;48.85341;2.3488;Europe/Paris",
            "2643743;London;England;United Kingdom;GB;51.50853;-0.12574;Europe/London",
            "3169070;Rome;Lazio;Italy;IT;41.89193;12.51133;Europe/Rome",
            "3117735;Madrid;Madrid;Spain;ES;40.4165;-3.70256;Europe/Madrid",
            "2267057;Lisbon;Lisbon;Portugal;PT;38.71667;-9.13333;Europe/Lisbon",
            "5128581;New York City;New York;United States;US;40.71427;-74.00597;America/New_York",
            "1275339;Mumbai;Maharashtra;India;IN;19.07283;72.88261;Asia/Kolkata",
            "2147714;Sydney;New South Wales;Australia;AU;-33.86785;151.20732;Australia/Sydney"
    };

    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/searchJSON", ex -> reply(ex, true));
        server.createContext("/timezoneJSON", ex -> reply(ex, false));
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange ex, boolean search) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body;
        try {
            JSONObject json = p.getOrDefault("username", "").isEmpty()
                    ? new JSONObject().put("status", new JSONObject().put("message", "Please add a username to each call").put("value", 10))
                    : search ? search(p) : timezone(p);
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String q = p.getOrDefault("q", "").toLowerCase();
        String start = p.getOrDefault("name_startsWith", "").toLowerCase();
        String style = p.getOrDefault("style", "MEDIUM");
        int maxRows = Integer.parseInt(p.getOrDefault("maxRows", "100"));
        JSONArray found = new JSONArray();
        for (String place : PLACES) {
            String[] f = place.split(";");
            boolean match = (f[1] + " " + f[2] + " " + f[3]).toLowerCase().contains(q)
                    && f[1].toLowerCase().startsWith(start)
                    && p.getOrDefault("featureClass", "P").equals("P");
            if (!match || found.length() == maxRows) {
                continue;
            }
            JSONObject t = new JSONObject().put("geonameId", Integer.parseInt(f[0])).put("name", f[1])
                    .put("countryName", f[3]).put("countryCode", f[4]).put("lat", f[5]).put("lng", f[6]).put("fcl", "P");
            if (style.equals("LONG") || style.equals("FULL")) {
                t.put("adminName1", f[2]);
            }
            if (style.equals("FULL")) {
                ZoneRules rules = ZoneId.of(f[7]).getRules();
                int year = LocalDate.now().getYear();
                t.put("timezone", new JSONObject().put("timeZoneId", f[7])
                        .put("gmtOffset", hours(rules, LocalDate.of(year, 1, 1)))
                        .put("dstOffset", hours(rules, LocalDate.of(year, 7, 1))));
            }
            found.put(t);
        }
        return new JSONObject().put("totalResultsCount", found.length()).put("geonames", found);
    }

    private JSONObject timezone(Map<String, String> p) throws JSONException {
        double lat = Double.parseDouble(p.get("lat"));
        double lng = Double.parseDouble(p.get("lng"));
        String[] nearest = null;
        double best = -2;
        for (String place : PLACES) {
            String[] f = place.split(";");
            double la = Math.toRadians(Double.parseDouble(f[5]));
            // cosine of the angle between the two points: the largest is the nearest place
            double c = Math.sin(Math.toRadians(lat)) * Math.sin(la)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(la) * Math.cos(Math.toRadians(lng - Double.parseDouble(f[6])));
            if (c > best) {
                best = c;
                nearest = f;
            }
        }
        ZoneId zone = ZoneId.of(nearest[7]);
        ZoneRules rules = zone.getRules();
        Instant at = p.containsKey("date") ? LocalDate.parse(p.get("date")).atStartOfDay(zone).toInstant() : Instant.now();
        int year = at.atZone(zone).getYear();
        return new JSONObject().put("countryName", nearest[3]).put("countryCode", nearest[4])
                .put("lat", lat).put("lng", lng).put("timezoneId", nearest[7])
                .put("rawOffset", rules.getStandardOffset(at).getTotalSeconds() / 3600.0)
                .put("gmtOffset", hours(rules, LocalDate.of(year, 1, 1)))
                .put("dstOffset", hours(rules, LocalDate.of(year, 7, 1)))
                .put("time", at.atZone(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
    }

    private static double hours(ZoneRules rules, LocalDate day) {
        return rules.getOffset(day.atStartOfDay()).getTotalSeconds() / 3600.0;
    }
}
