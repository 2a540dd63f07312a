/*
 * Shows an astrological chart for a moment in time at a place, built by ChartAstroTime from the
 * fields dateTime and location. onCreate reads the user settings asynchronously and then picks the
 * place. In GPS mode it geocodes the device country (asking a web timezone service for the zone)
 * or uses the device's last location picked on a map. Otherwise it uses the user's default place.
 * setContent rebuilds the chart and switches between the map page and the chart page. A
 * once-a-second Timer redraws the chart every ten seconds while the static PLAY flag is on, and
 * the menu and date picker toggle or override it.
 */
package de.belbenex.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartAstroTime;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAddEditChart;
import de.belbenex.dialogs.IXProgressDialog;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.picker.PickerDate;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Callback;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;
import de.belbenex.utils.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the shared chart tabs from FragChartCommon, the fragment is its own map-ready callback,
 * my-location button listener and permission callback, so the map, the device location and the
 * chart all write to the same location and LAT_LNG fields.
 */
public class FragAstrotime extends FragChartCommon implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created lazily by showProgressDialog and reused; it covers the wait for the device's last
     * known location after the my-location button is pressed.
     */
    public IXProgressDialog mProgressDialog;
    /**
     * Using a Timer to reschedule the Chart every second
     */
    private Timer timer;
    /**
     * Static, so one queue serves every instance; it is built once on the application context in
     * fetchTimezonWithGeonames rather than on a fragment context.
     */
    private static RequestQueue requestQueue;

    /**
     * The instant the chart is drawn for: now in the default zone at first, re-zoned to the
     * place's zone in onCreate, then replaced by play, by each ten-second tick and by the date
     * picker.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.getDefault());
    private GoogleMap googleMap;
    /**
     * Coordinate last chosen on the map or from the device; null until setLocationInformation
     * runs, and in GPS mode setContent will not show the chart while it is null.
     */
    private LatLng LAT_LNG;
    private FusedLocationProviderClient fusedLocationClient;
    private TextView tvLocation, tvTime;
    private ViewSwitcher viewSwitcher;
    /**
     * Mirrors the AstrotimeMode option (1 means GPS mode); only set inside the settings callback,
     * so it reads false until that callback has run.
     */
    private boolean locationFromGPS = false;
    //timezone offset in milseconds
    private int offset;
    /**
     * Extra Data from Location
     */
    Location location = null;
    /**
     * Static, so the play state outlives a single fragment instance; Play ticks, the menu icon and
     * onResume all read it.
     */
    private static boolean PLAY;
    private MenuItem item;
    private Bundle mapViewBundle = null;
    /**
     * Stays true until the Calculate button is pressed with a map present; while true, GPS mode
     * keeps the map page shown instead of the chart.
     */
    private boolean initMap = true;
    private boolean mLocationPermissionGranted;
    private boolean hasPermission;
    // Requests the fine location permission for the map
    private ActivityResultLauncher<String[]> mPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        // Granting fine location turns on the map's my-location layer and button;
                        // a denial only shows a toast, and the map stays usable for manual
                        // panning.
                        if (result.get(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            mLocationPermissionGranted = true;
                            googleMap.setMyLocationEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                        } else {
                            Toast.makeText(getContext(), R.string.permission_required_toast,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
    /**
     * Key under which a saved map state bundle is read back in onCreate.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String TAG = "FragAstrotime";
    private static final int PERMISSIONS_REQUEST_LOCATION = 1;


    /**
     * One dialog instance is kept and shown again on each call, so repeated presses do not stack
     * dialogs.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new IXProgressDialog(getContext());
        }
        mProgressDialog.showDialog(requireActivity(), getString(R.string.loading));
    }

    /**
     * Safe to call twice: both the success and the complete listener in setLocation may call it
     * for one lookup, and the second call finds the dialog already gone.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_astrotime);
            VIEWMODE = AW.ViewMode.FirstChart;
            chartType = Core.RADIX.AstroTime;

            // The place is resolved only when the settings callback fires, so setContent may run
            // earlier with location still null and then only shows the no-connection toast.
            UserSettings.getInstance().fetchSettings(new Callback() {
                @Override
                public void onUpdated() {
                    locationFromGPS = (int) UserSettings.getInstance().getSettings()
                            .getAstrotime().getOptionsInt().get(Constants.KEYS.AstrotimeMode.getKey()) == 1;
                    Log.d(TAG, "onCreate: locationFromGPS " + locationFromGPS);
                    // Three cases: GPS mode with network geocodes the country, GPS mode without
                    // network only toasts and leaves location null, and non-GPS mode loads the
                    // user's default place.
                    if (locationFromGPS && NetworkUtils.isNetworkAvailable(requireContext())) {
                        Log.d(TAG, "onCreate: network is available " + locationFromGPS);
                        Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
                        List<Address> addressList;
                        try {
                            // get location from internet
                            addressList = geocoder.getFromLocationName(DataBase.getCountryNameFromDB(requireContext(), Locale.getDefault().getCountry()), 1);
                            if (addressList != null && addressList.size() > 0) {
                                location = new Location(addressList.get(0).getLocality() != null && !addressList.get(0).getLocality().isEmpty() ? addressList.get(0).getLocality() : "",
                                        Locale.getDefault().getCountry(), addressList.get(0).hasLatitude() ? addressList.get(0).getLatitude() : 0.0,
                                        addressList.get(0).hasLongitude() ? addressList.get(0).getLongitude() : 0.0);
                                Log.d(TAG, "onCreate: location detected " + location.toString());
                                // Here the zone and offset come later from the web response
                                // instead of a local zone lookup, so dateTime itself is not
                                // re-zoned in this branch.
                                fetchTimezonWithGeonames();
                            } else {
                                Log.d(TAG, "onCreate: not detected, fetch location from DB (munich) ");
                                // Fallback to Munich (ID_OF_MUNICH) when geocoding
                                // finds nothing.
                                location = new Location(AW.ID_OF_MUNICH, getContext());
                                // The offset is taken at the current instant, so daylight saving
                                // is included; for example, Europe/Berlin in July yields 7,200,000
                                // ms, while in January it yields 3,600,000 ms.
                                offset = DateTimeZone.forID(location.getTimezone()).getOffset(dateTime);
                                location.setOffsetDurationInMilis(offset);
                                // withZone keeps the same instant and only changes the zone its
                                // fields are shown in, so the chart time reads as local time at
                                // the place.
                                dateTime = dateTime.withZone(DateTimeZone.forID(location.getTimezone()));
                            }
                        } catch (IOException e) {
                            Log.d(TAG, "onCreate catch clause: not detected, fetch location from DB (munich) ");
                            location = new Location(AW.ID_OF_MUNICH, getContext());
                            offset = DateTimeZone.forID(location.getTimezone()).getOffset(dateTime);
                            location.setOffsetDurationInMilis(offset);
                            dateTime = dateTime.withZone(DateTimeZone.forID(location.getTimezone()));
                        }

                        // setLocation uses the fused client only when locationFromGPS is true,
                        // and creates it itself when it is missing.
                        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
                        // Restores any map state saved under MAP_VIEW_BUNDLE_KEY.
                        if (savedInstanceState != null) {
                            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
                        }
                    } else if (locationFromGPS && !NetworkUtils.isNetworkAvailable(requireContext())) {
                        Log.d(TAG, "onCreate: network is not available make toast");
                        Toast.makeText(requireContext(), requireContext().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "onCreate: fetch location from usersettings as useGPS is false ");
                        try {
                            // Any failure loading the user's default place falls back to
                            // ID_OF_MUNICH.
                            location = new Location(UserSettings.getInstance().getSettings().getDefaultPlace(), getContext());
                        } catch (Exception e) {
                            location = new Location(AW.ID_OF_MUNICH, getContext());
                        }
                        // Same offset and re-zoning steps as the fallback branches, applied to
                        // whichever place was loaded.
                        offset = DateTimeZone.forID(location.getTimezone()).getOffset(dateTime);
                        location.setOffsetDurationInMilis(offset);
                        dateTime = dateTime.withZone(DateTimeZone.forID(location.getTimezone()));
                    }
                }
            });

        }

    }


    /**
     * A Volley request whose body is decoded with the charset named in the response headers and
     * parsed as JSON. Volley hands the parsed object to the success listener, and hands any
     * failure to the error listener.
     */
    private class FetchTimezoneProgress extends Request<JSONObject> {

        private final Response.Listener<JSONObject> listener;
        private final Map<String, String> params;

        public FetchTimezoneProgress(int method, String url, Map<String, String> params,
                                     Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = reponseListener;
            this.params = params;
        }

        /**
         * For this POST, Volley form-encodes these pairs into the request body.
         */
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                return Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                // Decoding or JSON failures become an error response, so only the error listener
                // (which just logs) sees them and location keeps its earlier zone.
                return Response.error(new VolleyError(requireContext().getString(R.string.no_connection)));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {

            listener.onResponse(response);
        }
    }

    private void fetchTimezonWithGeonames() {
        // Latitude, longitude, language and account name go in the query string. For example, lat
        // 48.1 and lng 11.5 produce "...timezoneJSON?formatted=true&lat=48.1&lng=11.5&lang=..."
        // with the settings language.
        String geourl = Constants.GEONAMES_SERVER + "/timezoneJSON?formatted=true&lat=" +
                location.getLatitude() +
                "&lng=" + location.getLongitude() +
                "&lang=" + UserSettings.getInstance().getSettings().getLanguage() +
                "&username=" + Constants.GEO_USER;
        // Sent as the POST form body alongside the query string.
        Map<String, String> params = new HashMap<>();
        params.put("rawOffset", "0");
        params.put("timezoneId", "UTC");
        // One request queue, on the application context, serves all lookups.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());
        requestQueue.add(new FetchTimezoneProgress(Request.Method.POST, geourl, params, createRequestSuccessListener(), createRequestErrorListener()));

    }

    private Response.ErrorListener createRequestErrorListener() {
        return error -> Log.d(TAG, String.valueOf(error));
    }

    /**
     * Applies the returned timezoneId to location and stores that zone's offset at the current
     * dateTime instant; a response without timezoneId is caught and leaves location unchanged.
     */
    private Response.Listener<JSONObject> createRequestSuccessListener() {
        return response -> {
            try {
                DateTimeZone timeZone = DateTimeZone.forID(response.getString("timezoneId"));
                location.setTimezone(response.getString("timezoneId"));
                location.setOffsetDurationInMilis(timeZone.getOffset(dateTime.getMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_astrotime, menu);
        item = menu.findItem(R.id.menu_play_stop);
        // The icon shows the action the button will take: stop while playing, play while stopped.
        item.setIcon(PLAY ? R.drawable.ic_stop : R.drawable.ic_play);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Fills the inherited tab and switcher fields that FragChartCommon's drawing code uses.
        view = inflater.inflate(R.layout.frag_astrotime, container, false);
        infoSwitcher = view.findViewById(R.id.infoSwitcher);
        tabHolder = view.findViewById(R.id.tabHolder);
        tabRadix = view.findViewById(R.id.tabRadix);
        tabAspects = view.findViewById(R.id.tabAspects);
        tabPositions = view.findViewById(R.id.tabPositions);
        tabEmphasis = view.findViewById(R.id.tabEmphasis);
        tabTexts = view.findViewById(R.id.tabTexts);
        viewSwitcher = view.findViewById(R.id.astroTimeSwitcher);
        tvLocation = view.findViewById(R.id.single_birthLocation);
        tvTime = view.findViewById(R.id.single_birthDateTime);
        // In GPS mode the chart place becomes the map's current camera centre, and clearing
        // initMap lets setContent switch to the chart page.
        view.findViewById(R.id.btnCalculate).setOnClickListener(v -> {
            if (googleMap != null) {
                setLocationInformation(googleMap.getCameraPosition().target);
                initMap = false;
            }
            setContent();
        });
        // The map is wired only if the settings callback has already set GPS mode by the time the
        // view is created.
        if (locationFromGPS) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, once the map is available.
            mapFragment.getMapAsync(this);
            setLocation();
        }
        return view;
    }

    /**
     * With either coarse or fine permission, reads the device's last known location and moves the
     * map there at zoom 12; without either permission it does nothing.
     */
    private void setLocation() {
        Log.d(TAG, "setLocation: " + locationFromGPS);
        if (locationFromGPS) {
            Log.d(TAG, "setLocation checkSelfPermission");
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "setLocation permission granted");
                if (fusedLocationClient == null) {
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
                }


                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(requireActivity(), location -> {
                            hideProgressDialog();
                            Log.d(TAG, "setLocation location fetched");
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                Log.d(TAG, "currentLocation: " + location.toString());
                                setLocationInformation(new LatLng(location.getLatitude(), location.getLongitude()));
                                if (googleMap != null) {
                                    // LAT_LNG was just set by setLocationInformation, so the
                                    // camera follows the fetched fix; clear removes anything drawn
                                    // on the map.
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LAT_LNG, 12));
                                    googleMap.clear();
                                }
                            } else {
                                showSnackbar(R.string.no_connection);
                            }
                        })
                        .addOnCompleteListener(requireActivity(), task -> {
                            Log.d(TAG, "setLocation addOnCompleteListener: " + task.toString());
                            if (!task.isSuccessful()) {
                                hideProgressDialog();
                                showSnackbar(R.string.no_connection);
                            }
                        });


            }
        }
    }

    /**
     * Stores the coordinate, then reverse-geocodes it to refresh city and country. A null locality
     * or country leaves the old value, a null ISO code becomes "", and an IOException keeps the
     * new coordinates with the old names.
     */
    private void setLocationInformation(LatLng latLng) {
        LAT_LNG = latLng;
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        Geocoder geocoder = new Geocoder(
                requireContext(), Locale.getDefault());

        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(
                    LAT_LNG.latitude, LAT_LNG.longitude, 1);
            if (addresses != null && addresses.size() > 0) {

                String cityName = addresses.get(0).getLocality();
                String countryName = addresses.get(0).getCountryName();
                String isoCode = addresses.get(0).getCountryCode();

                if (cityName != null) {
                    location.setCity(cityName.length() > 0 ? cityName : "");
                }
                if (countryName != null) {
                    location.setIsoAndCountry(isoCode == null ? "" : isoCode, countryName);
                }

            }
        } catch (IOException ignored) {
        }

    }

    @Override
    protected void setCharts() {
        // Builds a fresh chart on every call from the current dateTime and location, so each
        // refresh reflects the latest time and place.
        firstChart = new ChartAstroTime(getContext(), dateTime, location);
        initSettingsfetch = false;
    }

    @Override
    protected void setContent() {
        Log.d(TAG, "setContent: location " + location);
        if (location != null) {
            setCharts();
            // Shows the chart time down to the second.
            tvTime.setText(firstChart == null ? "" : firstChart.getChartData().getBirthTimeWithSeconds());
            if (locationFromGPS) {
                // GPS mode shows the chart (child 1) only after Calculate has chosen a point;
                // otherwise it stays on the map page (child 0) with the options menu off.
                if (!initMap && LAT_LNG != null) {
                    super.setContent();
                    viewSwitcher.setDisplayedChild(1);
                    tvLocation.setText(String.format("%s %s", location.getIso(), location.getCity()));
                    setInformationSlider();
                    super.setNewsViews();
                } else {
                    setHasOptionsMenu(false);
                    viewSwitcher.setDisplayedChild(0);
                }
            } else {
                // Non-GPS mode always goes straight to the chart page.
                super.setContent();
                viewSwitcher.setDisplayedChild(1);
                tvLocation.setText(String.format("%s %s", location.getIso(), location.getCity()));
                setInformationSlider();
                super.setNewsViews();

            }
        } else {
            // Reached when no place has been resolved yet, such as before the settings callback or
            // in GPS mode without network.
            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is called after the creation of the MainViews
     *
     * @param view               MainView
     * @param savedInstanceState Bundle for the ActivityState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Screen width in pixels, stored in the inherited size field.
        size = getResources().getDisplayMetrics().widthPixels;
        init = false;
        // Ticks every second from now, but Play acts only while PLAY is true, so the timer idles
        // until play is chosen.
        timer = new Timer();
        timer.schedule(new Play(), 0, 1000);

        // Whatever the user answers, setContent runs again; only hasPermission records whether
        // fine or coarse location was granted.
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissionsGranted -> {
            if ((permissionsGranted.get(android.Manifest.permission.ACCESS_FINE_LOCATION) != null &&
                    Boolean.TRUE.equals(permissionsGranted.get(android.Manifest.permission.ACCESS_FINE_LOCATION)))
                    || (permissionsGranted.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) != null &&
                    Boolean.TRUE.equals(permissionsGranted.get(android.Manifest.permission.ACCESS_COARSE_LOCATION)))) {

                Log.d(TAG, "setContent: registerForActivityResult " + hasPermission);
                hasPermission = true;
                setContent();
            } else {
                Log.d(TAG, "setContent: registerForActivityResult " + hasPermission);
                hasPermission = false;
                setContent();
            }
        });
    }

    /**
     * Only stores the time; callers must call setContent to redraw.
     */
    public void setDateTime(final DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Shown only when the AstrotimeMode option is 1, re-read from settings on each call, with up
     * to five lines of text in the app's colours.
     */
    private void showSnackbar(int text) {
        if ((int) UserSettings.getInstance().getSettings().getAstrotime().getOptionsInt().get(Constants.KEYS.AstrotimeMode.getKey()) == 1) {
            Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setMaxLines(5);  // show multiple line
            textView.setTextColor(Core.BACKGROUND);
            snackbarView.setBackgroundColor(Core.SUBLINE);
            snackbar.show();
        }
    }

    @Override
    protected void setPickerOptions() {
        // Stops playback first so the next tick cannot overwrite the chosen time; the picked date
        // is read in the default zone with seconds set to 0.
        PickerDate.Callback callback = date -> {
            stop(item);
            setDateTime(date.toDateTime(DateTimeZone.getDefault()).withSecondOfMinute(0));
            setContent();
        };
        PickerDate pickerDate = view.findViewById(R.id.pickerOptions);
        pickerDate.init(dateTime, callback);
        pickerDate.showDatePicker();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        // Opens the add/edit dialog prefilled with the current chart; the saved model opens as a
        // natal chart through the running Core, or else starts Core with display 2 and the model
        // id as filename.
        if (menuItem.getItemId() == R.id.menu_save) {
            final DialogAddEditChart dialogAddEditChart = new DialogAddEditChart(requireContext(), Core.DIALOG_THEME);
            dialogAddEditChart.setOwnerActivity(requireActivity());
            dialogAddEditChart.setCallback(model -> {
                if (Core.getInstance() != null) {
                    Core.getInstance().handleSelectedAction(Core.RADIX.Natal, new ChartNatal(getContext(), new ChartData(getContext(), model)));
                } else {
                    Intent intent = new Intent(getContext(), Core.class);
                    intent.putExtra("display", 2);
                    intent.putExtra("filename", model.id);
                    startActivity(intent);
                }
                dialogAddEditChart.dismiss();
            });
            dialogAddEditChart.setChartData(firstChart.getChartData(), false);
            dialogAddEditChart.show();
        } else if (menuItem.getItemId() == R.id.menu_play_stop) {
            item = menuItem;
            if (PLAY) {
                stop(menuItem);
            } else {
                play(menuItem);
            }
        } else if (menuItem.getItemId() == R.id.menu_export) {
            // Export needs complete chart data; otherwise the Start screen opens and the selection
            // is reported as not handled.
            if (allDataForSingleChartAvailable(firstChart)) {
                new ExportChartDialog(getActivity(), getContext(), Core.DIALOG_THEME, Core.RADIX.AstroTime, firstChart, secondChart, mixedChart, AW.ViewMode.FirstChart).show();
            } else {
                startActivity(new Intent(getActivity(), Start.class));
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels the timer outright rather than pausing it, so play and onResume must build a new
     * one.
     */
    public void stop(MenuItem menuItem) {
        menuItem.setIcon(R.drawable.ic_play);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        PLAY = false;
    }

    public void play(MenuItem menuItem) {
        // Resets to now in the default zone and redraws at once, so the chart does not wait for
        // the next multiple of ten seconds.
        dateTime = new DateTime(DateTime.now());
        setDateTime(dateTime);
        setContent();
        menuItem.setIcon(R.drawable.ic_stop);
        startTimer();
        PLAY = true;
    }

    /**
     * Cancels a running timer and ticks again every second from now.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timer.schedule(new Play(), 0, 1000);
    }

    /**
     * Runs on the timer thread each second; with milliseconds dropped it redraws only when the
     * second is a multiple of ten. For example, 12:00:10 and 12:00:20 redraw, and 12:00:13 does
     * nothing.
     */
    class Play extends TimerTask {
        @Override
        public void run() {
            FragmentActivity frag = getActivity();
            if (frag != null && PLAY) {
                // Moved to the UI thread because setContent changes views.
                frag.runOnUiThread(() -> {
                    DateTime now = DateTime.now().withMillisOfSecond(0);
                    if (now.getSecondOfMinute() % 10 == 0) {
                        dateTime = new DateTime(now);
                        setDateTime(dateTime);
                        setContent();
                    }
                });
            }
        }
    }

    /**
     * Start Map
     */


    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        Log.d(TAG, "onMapReady");

        // Turn on the My Location layer and the related control on the map.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            mPermissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION});
        }
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        if (LAT_LNG != null) {
            googleMap.clear();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LAT_LNG, 12));
        } else if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.clear();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        }

    }




    /**
     * show Progressbar on MyLocation Button Click
     *
     * @return Boolean
     */
    @Override
    public boolean onMyLocationButtonClick() {
        showProgressDialog();
        if (googleMap != null) {
            setLocation();
            return true;
        }
        hideProgressDialog();
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a playing chart restarts its timer; a stopped chart keeps its fixed time.
        if (PLAY) startTimer();
    }
}
