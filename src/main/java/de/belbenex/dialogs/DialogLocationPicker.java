/*
 * Lets the user pick a birth or event location through three tabbed panels: offline database
 * search, online search and manual entry. The offline and online panels report a location by
 * callback, which stores it and calls saveLocation. The manual panel is read only when
 * saveLocation runs while the manual tab is active. The start tab depends on the incoming
 * location. The free version hides the tab bar and forces the offline tab. Closing happens only
 * after isValidLocation accepts the location.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.tabs.Tab_SearchManual;
import de.belbenex.tabs.Tab_SearchOffline;
import de.belbenex.tabs.Tab_SearchOnline;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Location;

public class DialogLocationPicker extends Dialog implements View.OnClickListener {

	public static final String TAG = "DialogLocationPicker";
	/**
	 * These values index both the buttons and views arrays, so their order must match the array
	 * order built in setContent.
	 */
	public static final int TAB_OFFLINE = 0;
	public static final int TAB_ONLINE = 1;
	public static final int TAB_MANUAL = 2;

	private final Context context;
	private Tab_SearchOffline searchOffline;
	private Tab_SearchOnline searchOnline;
	private Tab_SearchManual searchManual;
	/**
	 * True only while the manual tab is shown, and setSelectedTab resets it on every switch.
	 */
	private boolean manualLocation = false;
	private LinearLayout[] views;
	private TextView[] buttons;
	private View view;
	private InputMethodManager imm;
	private Location selected;
	private final AppCompatActivity activity;

	public DialogLocationPicker(AppCompatActivity activity, Context context, int theme, Location location) {
		super(context, theme);
		selected = location;
		this.context = context;
		this.activity = activity;

		// Must come before setContent, because the manual panel gets its activity from
		// getOwnerActivity.
		setOwnerActivity(activity);

		setContent();
	}

	private void setContent() {

		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		setContentView(R.layout.dialog_location_picker);
		view = findViewById(R.id.search_mode_view);
		searchOffline = findViewById(R.id.tab_search_offline);

		searchOffline.setCallback(location -> {
			selected = location;
			saveLocation();
		});

		searchOnline = findViewById(R.id.tab_search_online);
		searchOnline.setCallback(location -> {
			selected = location;
			saveLocation();
		});

		searchManual = findViewById(R.id.tab_search_manual);
		searchManual.setActivity((AppCompatActivity)getOwnerActivity());
		searchManual.setLocation(selected);

		TextView btn_offline = findViewById(R.id.button_search_offline);
		TextView btn_online = findViewById(R.id.button_search_online);
		TextView btn_manual = findViewById(R.id.button_set_manual);

		btn_offline.setOnClickListener(this);
		btn_online.setOnClickListener(this);
		btn_manual.setOnClickListener(this);

		buttons = new TextView[]{btn_offline, btn_online, btn_manual};
		views = new LinearLayout[]{searchOffline, searchOnline, searchManual};

		// A negative city id sends the user to online search. Otherwise the offline tab opens only
		// when the database holds an exact match, and any other location opens the manual tab.
		if (selected.getCityID() < 0) {
			setSelectedTab(TAB_ONLINE);
		} else {

			if (selectedIsFromOfflineDB()) {
				setSelectedTab(TAB_OFFLINE);
			} else {
				setSelectedTab(TAB_MANUAL);
			}
		}

		if (Constants.VERSION == Constants.TYPE.FREE) {
			findViewById(R.id.sort_bar).setVisibility(View.GONE);
			setSelectedTab(TAB_OFFLINE);
		}

		imm.showSoftInput(view, 0);
	}

	private boolean selectedIsFromOfflineDB() {
		final UserSettings uSettings = UserSettings.getInstance();
		String lang = uSettings.getSettings().getLanguage();

		// Country names are joined in German or English, matching the user language, and any other
		// language falls back to English; the code is upper-cased before being inlined.
		String query = "SELECT o.city AS cn, c.name AS rn, o.country AS cy, o.lat AS lat, o.lng AS lng, o.timezone AS ctz, c.timezone AS rtz," +
				"l.`name` AS cyname " +
				"FROM app_Belbenex_Geodata_Cities AS o " +
				"LEFT JOIN app_Belbenex_Geodata_Regions AS c ON c.region = o.region AND c.country = o.country " +
				"LEFT JOIN ix_countries AS l ON l.iso_alpha2 = o.country AND l.language = '" + ((lang.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) ||
				lang.equalsIgnoreCase(Enums.Language.EN.getAbbrev()))
				?
				lang :
				"en")
				.toUpperCase() + "' " +
				"WHERE cy = ? AND rn = ? AND cn = ?";


		DataBase dbHelper = DataBase.getInstance(getContext(), DataBase.DB_NAME_DATA);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = db.rawQuery(query, new String[]{
				String.valueOf(selected.getIso()),
				String.valueOf(selected.getRegion()),
				String.valueOf(selected.getCity())});

		if (c.getCount() > 0) {
			while (c.moveToNext()) {

				// A row matches only when the country name is missing or equal ignoring case, and
				// latitude and longitude are exactly equal as doubles. The city time zone, or the
				// region's if the city has none, must also equal the selected one ignoring case.
				if (c.getString(c.getColumnIndexOrThrow("cyname")) == null || c.getString(c.getColumnIndexOrThrow("cyname")).equalsIgnoreCase(selected.getCountry())) { // Das Land ist gleich
					if (c.getDouble(c.getColumnIndexOrThrow("lat")) == selected.getLatitude() && c.getDouble(c.getColumnIndexOrThrow("lng")) == selected.getLongitude()) {    // Latitude und Longitude müssen die gleichen Werte aufweisen

						// Jetzt muss noch die Zeitzone gecheckt werden. Es muss entweder bei der Ortschaft oder bei der Region die gleiche Zeitzone vorhanden sein
						String tz = c.getString(c.getColumnIndexOrThrow("ctz"));

						if (tz == null) {
							tz = c.getString(c.getColumnIndexOrThrow("rtz"));
						}

						if (tz.equalsIgnoreCase(selected.getTimezone())) { // die Zeitzone ist ebenfalls gleich

							// The cursor is closed on the early return as well as after the loop.
							c.close();
							return true;
						}
					}
				} else {
					Log.d(TAG, "countries not equal " + selected.getCountry() + "/" + c.getString(c.getColumnIndexOrThrow("cyname")));
				}


			}
		}

		c.close();

		return false;
	}

	private boolean isValidLocation(Location location) {

		if (location == null) {
			return false;
		}

		// Needs a non-empty city and a country code of at most two characters; an empty code also
		// passes.
		if (location.getCity() != null && location.getCity().length() > 0 && location.getIso() != null && location.getIso().length() <= 2) {
			return true;
		}

		return false;
	}

	public Location getSelected() {
		return selected;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_search_offline) {
			setSelectedTab(TAB_OFFLINE);
		} else if (v.getId() == R.id.button_search_online) {
			setSelectedTab(TAB_ONLINE);
		} else if (v.getId() == R.id.button_set_manual) {
			setSelectedTab(TAB_MANUAL);
		}
	}

	public void setSelected(Location selected) {
		this.selected = selected;
	}

	public void saveLocation() {
		// On the manual tab the location comes from the manual panel, replacing whatever was
		// stored before.
		if (manualLocation) {
			selected = searchManual.getLocation();
		}

		if (isValidLocation(selected)) {
			this.dismiss();
			// The keyboard is hidden using the stored search view's window token, after the dialog
			// has been dismissed.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			onBackPressed();
		} else {
			Toast.makeText(context, R.string.location_not_valid, Toast.LENGTH_SHORT).show();
		}
	}

	public void setSelectedTab(int tab) {

		// Cleared first so that only the manual branch below can set it again.
		manualLocation = false;

		// All three tabs are reset to inactive colours and hidden, then only the chosen one is
		// shown.
		for (int i = 0; i < 3; i++) {
			buttons[i].setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
			buttons[i].setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
			views[i].setVisibility(View.GONE);
		}

		buttons[tab].setBackgroundColor(ContextCompat.getColor(context, Core.ACTIVE_BACK_COLOR));
		buttons[tab].setTextColor(ContextCompat.getColor(context, Core.ACTIVE_TEXT_COLOR));
		views[tab].setVisibility(View.VISIBLE);

		switch (tab) {
			case TAB_OFFLINE:
				searchOffline.setLocation(selected);
				searchOffline.setInit(false);
				break;
			case TAB_ONLINE:
				// The online panel rebuilds its content before it receives the stored location.
				searchOnline.setContent();
				searchOnline.setLocation(selected);
				break;
			case TAB_MANUAL:
				manualLocation = true;
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				break;
		}
	}
}
