/*
 * A LinearLayout form for entering a place by hand: city and region text fields, a country picked
 * from the local database, latitude and longitude set through degree-picker dialogs, and a time
 * zone either chosen from the platform list or looked up on a GeoNames server. Every input writes
 * into one shared Location held in the location field. setLocation replaces that object and
 * mirrors it into the views, and getSelected and getLocation return it. Most edits go straight
 * through the object's setters, while the map dialog and the online lookup build a new Location
 * and pass it through setLocation. setContent starts with null, so a caller supplies a Location
 * through setLocation before the fields are used.
 */
package de.belbenex.tabs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterCountryList;
import de.belbenex.adapter.AdapterDefaultList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogDegreePicker;
import de.belbenex.dialogs.DialogMap;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Location;
import de.belbenex.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab_SearchManual extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "Tab_SearchManual";
    private EditText cityName;
    private EditText regionName;
    private TextView countryName;
    private TextView latitude;
    private TextView north;
    private TextView longitude;
    private TextView east;
    private TextView timezone;
    private TextView offset;
    private Location location;
    private int offsetValue;
    private Dialog dialog;
    /**
     * Holds the country rows currently listed; setAllCountries replaces it on each search, and the
     * list's item click reads the chosen row from it by position.
     */
    private Cursor countryCursor;
    private CursorAdapter countryAdapter;
    private Context context;
    private InputMethodManager imm;
    private Dialog offsetCorrection;
    private AppCompatActivity activity;
    /**
     * Static, so one queue is shared by every instance of this view; detectTimezoneOnline creates
     * it on first use.
     */
    private static RequestQueue requestQueue;

    public Tab_SearchManual(Context context) {
        super(context);
        setContent(context);
    }

    public Tab_SearchManual(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContent(context);
    }

    public Tab_SearchManual(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContent(context);
    }

    public Tab_SearchManual(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContent(context);
    }

    /**
     * All four constructors end here, so every instance gets the same layout, views and listeners
     * whatever attributes it is built with.
     */
    private void setContent(Context context) {
        this.context = context;
        inflate(context, R.layout.tab_search_manual, this);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        cityName = findViewById(R.id.cityName);
        cityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is written into the current Location at once, so no separate save step
                // is needed before getSelected is read.
                location.setCity(s.toString());
            }
        });
        regionName = findViewById(R.id.regionName);
        regionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                location.setRegion(s.toString());
            }
        });
        countryName = findViewById(R.id.countryName);
        latitude = findViewById(R.id.latitude);
        north = findViewById(R.id.north);
        longitude = findViewById(R.id.longitude);
        east = findViewById(R.id.east);
        timezone = findViewById(R.id.timezone);

        latitude.setOnClickListener(this);
        longitude.setOnClickListener(this);
        countryName.setOnClickListener(this);
        findViewById(R.id.btn_search_on_map).setOnClickListener(this);

        findViewById(R.id.btn_search_timezone).setOnClickListener(this);
        findViewById(R.id.btn_select_timezone).setOnClickListener(this);

        // With null the branch in setLocation is skipped, so the views keep their layout defaults
        // and location stays null.
        setLocation(null);
    }

    public Location getSelected() {
        return location;
    }

    /**
     * Stores the passed reference itself, so the ID reset and the time zone default below change
     * the caller's object. The region field is not written here.
     */
    public void setLocation(Location location) {
        this.location = location;

        if (this.location != null) {
            this.location.setID(0);

            cityName.setText(this.location.getCity());
            countryName.setText(this.location.getCountry());

            latitude.setText(CalcHelper.getDegreeStrNoPrefix(this.location.getLatitude()));
            // Hemisphere labels follow the sign of the coordinates.
            north.setText(this.location.getLatitude() < 0 ? "S" : "N");

            longitude.setText(CalcHelper.getDegreeStrNoPrefix(this.location.getLongitude()));
            east.setText(context.getString(this.location.getLongitude() < 0 ? R.string.abbrev_west : R.string.abbrev_east));


            // A missing or empty zone falls back to UTC with a zero offset, so the time zone label
            // and showTimezonePicker always have a non-null ID to work with.
            if (this.location.getTimezone() == null || this.location.getTimezone().length() == 0) {
                this.location.setTimezone("UTC");
                this.location.setOffsetDurationInMilis(0);
            }

            timezone.setText(this.location.getTimezone());

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.latitude) {
            showLatitudePicker(location.getLatitude());
        } else if (v.getId() == R.id.longitude) {
            showLongitudePicker(location.getLongitude());
        } else if (v.getId() == R.id.countryName) {
            showCountryPicker();
        } else if (v.getId() == R.id.btn_select_timezone) {
            showTimezonePicker();
        } else if (v.getId() == R.id.btn_search_timezone) {
            detectTimezoneOnline();
        } else if (v.getId() == R.id.btn_search_on_map) {
            showMap();
        }
    }

    /**
     * Needs a network; otherwise only a toast is shown. The dismiss listener runs however the
     * dialog is closed, and it then asks the map for its place details and pushes the map's
     * Location through setLocation.
     */
    private void showMap() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            DialogMap map = new DialogMap(activity, context, location, Core.DIALOG_THEME);
            map.setOnDismissListener(dialogInterface -> {
                map.fetchLocationInformation();
                location = map.getLocation();
                setLocation(location);
            });
            map.show();
        } else Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    private void detectTimezoneOnline() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // The query carries the current coordinates and the upper-cased app language, e.g. lat
            // 52.5, lng 13.4 and language "de" give "...&lat=52.5&lng=13.4&lang=DE&username=...".
            String uri = Constants.GEONAMES_SERVER + "/timezoneJSON?formatted=true&lat=" + location.getLatitude() + "&lng=" + location.getLongitude() + "&lang=" + UserSettings.getInstance().getSettings().getLanguage().toUpperCase() + "&username=" + Constants.GEO_USER;

            // These defaults go into the POST body through FetchTimezoneProgress.getParams.
            Map<String, String> params = new HashMap<>();
            params.put("rawOffset", "0");
            params.put("timezoneId", "UTC");
            // One request queue, on the application context, serves all lookups.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            // The reply reaches the success listener, and transport or parse failures reach the
            // error listener.
            FetchTimezoneProgress u = new FetchTimezoneProgress(Request.Method.POST, uri, params, createRequestSuccessListener(), createRequestErrorListener());
            requestQueue.add(u);
        } else Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    private Response.ErrorListener createRequestErrorListener() {
        // Every failure, including a body that FetchTimezoneProgress could not parse as JSON,
        // shows the same no-connection toast; the error is only logged at debug level.
        return error -> {
            Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            Log.d(TAG, String.valueOf(error));
        };
    }


    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return response -> {
            // Builds a new Location from the JSON reply plus the current texts of the city and
            // region fields, so these two survive the lookup. It replaces the previous object,
            // unless the reply lacks a field; then the entered place stays.
            try {
                location = new Location(response, cityName.getText().toString(), regionName.getText().toString());
                setLocation(location);
            } catch (JSONException e) {
                Toast.makeText(context, context.getString(R.string.no_results), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Lists every ID from TimeZone.getAvailableIDs and marks the current zone as checked by a
     * case-insensitive match.
     */
    private void showTimezonePicker() {
        String[] ids = TimeZone.getAvailableIDs();
        ArrayList<AWListItem> tz = new ArrayList<>();

        for (String str : ids) {
            tz.add(new AWListItem(TimeZone.getTimeZone(str).getID(), location.getTimezone().equalsIgnoreCase(TimeZone.getTimeZone(str).getID())));
        }
        Dialog dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.dialog_recyclerview);
        RecyclerView tzListView = dialog.findViewById(R.id.recyclerView);

        tzListView.setLayoutManager(new LinearLayoutManager(context));

        // The position indexes ids directly, because tz was filled from ids in the same order. The
        // stored offset is the raw offset, without daylight saving; e.g. "Europe/Berlin" gives
        // 3600000 ms even in summer.
        AdapterDefaultList.Callback callback = position -> {
            timezone.setText(TimeZone.getTimeZone(ids[position]).getID());
            location.setTimezone(TimeZone.getTimeZone(ids[position]).getID());
            location.setOffsetDurationInMilis(TimeZone.getTimeZone(ids[position]).getRawOffset());
            dialog.dismiss();
        };
        tzListView.setAdapter(new AdapterDefaultList(tz, callback));
        dialog.show();
    }

    /**
     * Only DE and EN have their own rows, so any other language falls back to EN; e.g. "fr"
     * queries language = 'EN'. A null search lists all countries.
     */
    private void setAllCountries(String search) {
        String lang = UserSettings.getInstance().getSettings().getLanguage();

        String query = "SELECT geonameid as _id, iso_alpha2, `name` FROM ix_countries WHERE language = '" + (lang.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) || lang.equalsIgnoreCase(Enums.Language.EN.getAbbrev()) ? lang : "en").toUpperCase() + "'";
        if (search != null) {
            // Doubling single quotes keeps the text literal inside the SQL string, e.g. "Côte
            // d'Ivoire" becomes "Côte d''Ivoire".
            String escaped = search.replace("'", "''");
            query += " AND (`name` LIKE '%" + escaped + "%' ";
            // LIKE only ignores case for ASCII letters, so umlauts are also searched in upper case
            if (search.startsWith("ä") || search.startsWith("ö") || search.startsWith("ü"))
                query += " OR `name` LIKE '%" + escaped.toUpperCase() + "%' ";
            query += ")";
        }

        query += " ORDER BY `name`";

        countryCursor = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query, null);

        // The adapter is built once. Later searches swap in the new cursor, and
        // CursorAdapter.changeCursor closes the one it replaces.
        if (countryAdapter == null)
            countryAdapter = new AdapterCountryList(context, countryCursor, true);
        else
            countryAdapter.changeCursor(countryCursor);
    }

    /**
     * The list opens filtered by the current country name. location must be set, since its country
     * also fills the search field.
     */
    public void showCountryPicker() {
        setAllCountries(location != null ? location.getCountry() : null);

        dialog = new Dialog(context, Core.DIALOG_THEME);
        dialog.setContentView(R.layout.util_country_picker);
        // changeCursor closes the last cursor when the picker goes away.
        dialog.setOnDismissListener(d -> countryAdapter.changeCursor(null));

        TextView title = dialog.findViewById(R.id.toolbarTitle);
        title.setText(context.getString(R.string.chooseCountry));

        dialog.findViewById(R.id.search_online).setVisibility(GONE);
        EditText search = dialog.findViewById(R.id.country_picker_search);

        // The text is set before the watcher is added, so filling the field does not start a
        // second query.
        search.setText(location.getCountry());
        search.setSelection(search.getText().length());
        search.requestFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dialog.findViewById(R.id.resetSearch).setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // Each keystroke runs a new database query and swaps the adapter's cursor.
                setAllCountries(s.toString());
            }
        });
        dialog.findViewById(R.id.resetSearch).setOnClickListener(v -> search.getText().clear());
        ListView listView = dialog.findViewById(R.id.country_picker_listview);

        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is also the cursor row, since the adapter shown in this list is backed
            // by countryCursor.
            countryCursor.moveToPosition(position);
            // Stores both the ISO code and the localized name from the chosen row.
            location.setIsoAndCountry(countryCursor.getString(countryCursor.getColumnIndexOrThrow("iso_alpha2")), countryCursor.getString(countryCursor.getColumnIndexOrThrow("name")));
            countryName.setText(location.getCountry());
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            dialog.dismiss();
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard once the user starts dragging the list, so more rows become
                // visible.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        dialog.show();
    }


    /**
     * Limits the degree part to 180. The value is read back on dismiss however the dialog closes,
     * and its sign picks the west or east label.
     */
    private void showLongitudePicker(Double value) {
        DialogDegreePicker d = new DialogDegreePicker(context, Core.DIALOG_THEME);
        d.getDegreePicker().setMaxValue(180);
        d.setPlusMinusValue(0);
        d.setValue(value, false);

        d.setOnDismissListener(dialog -> {
            longitude.setText(d.getValueString());
            east.setText(context.getString(d.getValueDouble() < 0 ? R.string.abbrev_west : R.string.abbrev_east));
            location.setLongitude(d.getValueDouble());
        });

        d.show();
    }

    private void showLatitudePicker(Double value) {
        DialogDegreePicker d = new DialogDegreePicker(context, Core.DIALOG_THEME);
        // Same as the longitude picker, but limited to 90 degrees, and the sign picks S or N.
        d.getDegreePicker().setMaxValue(90);
        d.setPlusMinusValue(0);
        d.setValue(value, true);

        d.setOnDismissListener(dialog -> {
            latitude.setText(d.getValueString());
            north.setText(d.getValueDouble() < 0 ? "S" : "N");
            location.setLatitude(d.getValueDouble());
        });

        d.show();
    }

    /**
     * A Volley request that decodes the body with the charset from the response headers and turns
     * it into a JSONObject. A bad encoding or bad JSON becomes a VolleyError, so the error
     * listener handles it instead of the success listener.
     */
    private class FetchTimezoneProgress extends Request<JSONObject> {

        private final Response.Listener<JSONObject> listener;
        private final Map<String, String> params;


        public FetchTimezoneProgress(int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = reponseListener;
            this.params = params;
        }

        /**
         * For a POST, Volley form-encodes this map as the request body.
         */
        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new VolleyError(context.getString(R.string.no_connection)));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }
    }

    /**
     * The activity given here is passed to DialogMap, so set it before the map button is used.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Location getLocation() {
        return location;
    }
}
