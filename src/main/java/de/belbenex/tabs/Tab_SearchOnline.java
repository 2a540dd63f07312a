/*
 * A LinearLayout tab that searches places online and shows the matches both as numbered map
 * markers and as a tappable list. setContent must be called after construction to inflate the
 * layout; it wires up the search field and the map only when a network is available, and otherwise
 * just shows a toast. Search results go from FetchLocationsProgress, run by TaskRunner, into
 * setMarkers and setLocations. Tapping a list entry stores it in the shared location field and
 * passes it to the registered Callback, and onMapReady uses that same field to fill the search
 * field and centre the map on it.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.belbenex.adapter.AdapterGeoLocations;
import de.belbenex.astro.R;
import de.belbenex.utils.FetchLocationsProgress;
import de.belbenex.utils.Location;
import de.belbenex.utils.NetworkUtils;
import de.belbenex.utils.TaskRunner;

import java.util.ArrayList;

public class Tab_SearchOnline extends LinearLayout implements OnMapReadyCallback {

    /** Logging */
    private static final String TAG = Tab_SearchOnline.class.getSimpleName();

    /**
     * Map handle, null until onMapReady runs, so setMarkers does nothing before then.
     */
    private GoogleMap mMap;
    /**
     * Selected location, written by setLocation or by a list tap and read by onMapReady and
     * getSelected.
     */
    private Location location;
    private EditText locationSearch;

    /**
     * Constructor.
     * @param context
     */
    public Tab_SearchOnline(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public Tab_SearchOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public Tab_SearchOnline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public Tab_SearchOnline(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Set the layout components.
     */
    public void setContent() {

        // inflate attaches the layout to this view, so the findViewById calls below look inside
        // it; they would return null if it were skipped.
        inflate(getContext(), R.layout.tab_search_online, this);

        if (NetworkUtils.isNetworkAvailable(getContext())) {

            locationSearch = findViewById(R.id.location_search);
            // Only IME_ACTION_DONE is handled; returning true consumes it, and returning false
            // leaves any other editor action to default handling.
            locationSearch.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Close keyboard
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(locationSearch.getWindowToken(), 0);

                    // Find locations
                    TaskRunner taskRunner = new TaskRunner();
                    // The callback treats a null list as a connection failure. An empty list is
                    // replaced by one placeholder entry carrying the no_results text at
                    // coordinates 0,0, so the result list still shows a message.
                    taskRunner.executeAsync(new FetchLocationsProgress(v.getText().toString()), json -> {
                        if (json != null) {
                            if (json.size() == 0) json.add(new Location("", getContext().getString(R.string.no_results), 0, 0));
                            // mMap is assigned only in onMapReady; if the map is not ready yet
                            // when the search result arrives, no markers are set.
                            setMarkers(json);
                            setLocations(json);
                        } else {
                            Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                        }
                    });

                    return true;
                }
                return false;
            });

             MapsInitializer.initialize(getContext());

            MapView mapView = findViewById(R.id.locationSearch);
            Bundle mapViewBundle = new Bundle();
            // The bundle is filled with the view's own saved state and then passed to onCreate.
            mapView.onSaveInstanceState(mapViewBundle);

            // Create map
            mapView.onCreate(mapViewBundle);
            // MapView needs its lifecycle calls forwarded, so onCreate and onResume are called
            // here directly; getMapAsync then delivers the map later through onMapReady.
            mapView.onResume();
            mapView.getMapAsync(this);

        } else Toast.makeText(getContext(), getContext().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fill activity with search results.
     * @param json
     */
    private void setLocations(ArrayList<Location> json) {

        // Each call builds a new adapter over the given list, which replaces any earlier results.
        RecyclerView locationsResult = findViewById(R.id.locationsResult);
        // The tap handler stores the chosen location and then calls callback directly, so
        // setCallback has to be called before results arrive.
        AdapterGeoLocations.Callback getLocation = location -> {
            this.location = location;
            this.callback.onItemClick(location);
        };
        RecyclerView.Adapter locationAdapter = new AdapterGeoLocations(getContext(), json, getLocation);
        locationsResult.setAdapter(locationAdapter);
        RecyclerView.LayoutManager locationsManager = new LinearLayoutManager(getContext());
        locationsResult.setLayoutManager(locationsManager);
    }

    /*
        Google Map
     */

    /**
     * On map ready.
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom buttons are shown and the map toolbar is hidden.
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // A location is only shown here if setLocation ran before the map became ready.
        if (location != null) {

            locationSearch.setText(location.getCity());

            if (mMap != null) {
                LatLng city = new LatLng(location.getLatitude(), location.getLongitude());

                mMap.addMarker(new MarkerOptions().position(city));
                CameraUpdate center = CameraUpdateFactory.newLatLng(city);
                // The camera jumps to the city first, then animates to zoom level 8.
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(8);

                mMap.moveCamera(center);
                mMap.animateCamera(zoom);
            }
        }
    }

    /**
     * Fill map with markers.
     * @param json
     */
    public void setMarkers(ArrayList<Location> json) {
        // clear removes the previous search's markers. Titles are 1-based list positions, so the
        // third location is titled "3".
        if (mMap == null) return;
        mMap.clear();
        for (int i = 0; i < json.size(); i++) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(json.get(i).getLatitude(), json.get(i).getLongitude()))
                    .title(String.valueOf(i + 1))
            );
        }
    }

    /*
        Callback
     */

    public Callback callback;
    /**
     * Receives every location picked from the result list.
     */
    public void setCallback(Callback callback) { this.callback = callback; }

    /**
     * Returns the last location stored by setLocation or a list tap, or null if there is none.
     */
    public Location getSelected() { return location; }

    /**
     * Only affects the map when called before onMapReady, since that is the only place this value
     * is drawn.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public interface Callback {
        void onItemClick(Location location);
    }

}
