/*
 * Shows a map inside a dialog and lets the user pick a place, stored in a shared Location object
 * that callers read back with getLocation. When the map is ready, onMapReady sets up the controls
 * and calls enableMyLocation, which checks location permissions, asks for them if missing, and
 * moves the camera to the given location, geocoding the country name when only that is known.
 * setLocation asks the fused location provider for the last fix and, through
 * setLocationInformation, writes its coordinates, city and country into the same Location.
 * fetchLocationInformation instead uses the current map centre.
 */
package de.belbenex.dialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DialogMap extends AppCompatDialog implements OnMapReadyCallback,
		GoogleMap.OnMyLocationButtonClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Set true only when both fine and coarse location are granted; both enableMyLocation and
	 * onRequestPermissionsResult recompute it.
	 */
	private boolean hasPermission;
	private GoogleMap mMap;
	private FusedLocationProviderClient fusedLocationClient;
	/**
	 * Request code for location permission request.
	 */
	private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
	/**
	 * Edited in place: geocoding results and device fixes overwrite its fields, and getLocation
	 * returns this same object.
	 */
	private Location location;
	private final AppCompatActivity activity;
	private final Context context;

	public DialogMap(AppCompatActivity activity,
					 Context context,
					 Location location,
					 int theme) {
		// The map is driven by hand: onCreate with the dialog state, then getMapAsync; onStart
		// resumes it and onStop pauses it. Map work waits for onMapReady.
		super(context, theme);
		this.activity = activity;
		this.context = context;
		this.location = location;
		// Makes getOwnerActivity return the activity, which enableMyLocation passes to the
		// permission request.
		setOwnerActivity(activity);

		fusedLocationClient =
				LocationServices.getFusedLocationProviderClient(getContext());

		setContentView(R.layout.dialog_map);

		MapView mapView = findViewById(R.id.map);

		MapsInitializer.initialize(context);
		mapView.onCreate(onSaveInstanceState());
		mapView.getMapAsync(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MapView mapView = findViewById(R.id.map);
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onStop() {
		MapView mapView = findViewById(R.id.map);
		if (mapView != null) {
			mapView.onPause();
		}
		super.onStop();
	}

	@Override
	public void onMapReady(GoogleMap mMap) {
		this.mMap = mMap;

		this.mMap.getUiSettings().setZoomControlsEnabled(true);
		this.mMap.getUiSettings().setMapToolbarEnabled(false);
		// Called only here after the map exists, so mMap is already set when enableMyLocation
		// first uses it.
		enableMyLocation();
	}

	private void enableMyLocation() {
		hasPermission = ActivityCompat.checkSelfPermission(getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		// Without permission the request is sent and this pass carries on;
		// onRequestPermissionsResult reruns the method once both permissions are granted.
		if (!hasPermission) {
			ActivityCompat.requestPermissions(getOwnerActivity(), new String[]
					{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
		} else {
			if (mMap != null) {
				this.mMap.setMyLocationEnabled(true);
				this.mMap.setOnMyLocationButtonClickListener(this);
			}
		}

		// Does nothing without permission; otherwise its result arrives later and moves the camera
		// again, after the positioning below.
		setLocation();

		if (location != null) {
			int zoom = 0;
			// An empty city with 0,0 coordinates is taken as a place known only by its country:
			// the country name is geocoded and shown at zoom 4. Any other location is shown at
			// zoom 12. If geocoding throws or finds nothing, zoom stays 0 and the camera centres
			// on the stored coordinates.
			if (location.getCity().length() == 0 &&
					location.getLatitude() == 0 &&
					location.getLongitude() == 0) {

				Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
				try {
					List<Address> addresses = gcd.getFromLocationName(location.getCountry(), 1);
					if (addresses != null && addresses.size() > 0) {

						String city = addresses.get(0).getLocality();
						String country = addresses.get(0).getCountryName();
						String isoCode = addresses.get(0).getCountryCode();

						// A null locality keeps the old city, and a null country code is stored as
						// an empty string next to the country name.
						if (city != null)
							location.setCity(city.length() > 0 ? city : "");
						if (country != null)
							location.setIsoAndCountry(isoCode != null ? isoCode : "", country);

						if (addresses.get(0).hasLatitude()) {
							location.setLatitude(addresses.get(0).getLatitude());
						}
						if (addresses.get(0).hasLongitude()) {
							location.setLongitude(addresses.get(0).getLongitude());
						}
						zoom = 4;
					}
				} catch (IOException ignored) {
				}
			} else {
				zoom = 12;
			}
			mMap.clear();
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
					location.getLongitude()), zoom));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
			return;
		}

		hasPermission = ActivityCompat.checkSelfPermission(getContext(),
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		if (hasPermission) {
			enableMyLocation();
		} else {
			hasPermission = false;
		}
	}

	/**
	 * Returning true consumes the click, so the map's own jump to the device position is replaced
	 * by setLocation, which also fills in city and country. Without a map it shows a no-connection
	 * toast and returns false.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		if (mMap != null) {
			setLocation();
			return true;
		}

		Toast.makeText(getContext(), R.string.no_connection, Toast.LENGTH_SHORT)
				.show();

		return false;
	}

	@SuppressLint("MissingPermission")
	private void setLocation() {

		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			// The last fix is delivered asynchronously on the activity. Inside the lambda,
			// location is the device fix, not the field. A null result, which occurs when no last
			// location is available, changes nothing.
			fusedLocationClient.getLastLocation().
					addOnSuccessListener(activity, location -> {
						if (location != null) {
							setLocationInformation(new LatLng(location.getLatitude(),
									location.getLongitude()));
							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
									location.getLongitude()), 10));
							mMap.clear();
						}
					});
		}
	}

	private void setLocationInformation(LatLng latLng) {
		// Coordinates are stored before the lookup, so they are kept even when reverse geocoding
		// throws or returns no address; in that case city and country stay as they were.
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
		try {
			List<Address> addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (addresses != null && addresses.size() > 0) {

				String city = addresses.get(0).getLocality();
				String country = addresses.get(0).getCountryName();
				String isoCode = addresses.get(0).getCountryCode();

				if (city != null)
					location.setCity(city.length() > 0 ? city : "");
				if (country != null)
					location.setIsoAndCountry(isoCode != null ? isoCode : "", country);
			}
		} catch (IOException ignored) {
		}
	}

	public void fetchLocationInformation() {
		// Uses the map centre as the chosen point; mMap must already have been set by onMapReady.
		setLocationInformation(mMap.getCameraPosition().target);
	}

	public Location getLocation() {
		return location;
	}
}
