/*
 * Presents a form for entering or editing a person's birth chart: names, chart type, birth date
 * and time, birth and residence places, clock offset, house system, planet and aspect selections
 * and a note. Each constructor runs createView, which binds the views, loads defaults from the
 * user settings and fills the widgets; setChartData can later replace that state with an existing
 * chart and refill the form. Sub-dialogs for place, date, time, chart type, offset and house
 * system write back into shared fields such as birthCal, birthOffset and birthCity through their
 * dismiss or item listeners. On save, insertNewChart validates the input, shifts birthCal by the
 * offset to compute Sun and Ascendant with SwissChart, builds a ChartModel and hands it with the
 * callback to ChartHandler.
 */
package de.belbenex.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.astrolib.models.ChartCalculatedValuesModel;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartMetaModel;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.ChartOptionModel;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.Constants;
import de.belbenex.picker.PickerAspects;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DialogAddEditChart extends Dialog implements View.OnClickListener {

    private static final String TAG = "DialogAddEditChart";

    /**
     * Chart being edited, set only by setChartData; insertNewChart reads its ID when editMode is
     * true.
     */
    private ChartData chart;
    private Callback callback;

    /**
     * Holds the most recently opened date, time or chart-type sub-dialog, so the lambdas that
     * close it reach the current instance.
     */
    private Dialog dialog;

    /**
     * This Roboto value is replaced in createView by the user's symbol font before either picker
     * receives it.
     */
    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);

    /**
     * Display labels whose index matches AW.CHARTTYPE.values(), so a list position maps straight
     * to an enum value; the free version stops after three entries.
     */
    private ArrayList<String> charttypes;

    private ScrollView formLayout;
    private EditText firstNameField;
    private EditText lastNameField;
    private TextView txtChartType;
    private TextView cityOfBirthDetail;
    private TextView cityOfResidenceDetail;
    private TextView birthDate;
    private TextView birthTime;
    private TextView tvbirthOffset;
    private TextView houseSystem;
    private TextView comment;
    private SwitchCompat birthTimeUnknown;

    /**
     * Form state: copied out of the widgets and sub-dialogs, then read back by insertNewChart when
     * the chart is built.
     */
    private AW.CHARTTYPE chartType;
    private String date, time;
    private String firstName, lastName;
    private Location birthCity;
    private Location residenceCity;
    private int showAspectsRadix;
    private int showAspectsAspectarian;
    private int showPlanetsRadix;
    private int showPlanetsAspectarian;
    private String chartComment;
    private boolean timeUnknown = false;
    private int hSystem;
    /**
     * Clock offset in milliseconds between local birth time and UTC; it is subtracted from
     * birthCal before calculation and shown through Functions.getOffsetStr.
     */
    private int birthOffset;
    /**
     * Birth moment as the form shows it, as local clock time; insertNewChart shifts it by
     * birthOffset only for the calculation.
     */
    private DateTime birthCal;

    private PickerPlanets pickerPlanets;

    /**
     * Medium date style in the device locale for the date label; times use a 24-hour pattern to
     * match the 24-hour TimePicker.
     */
    private final DateTimeFormatter dtfDate = DateTimeFormat.mediumDate().withLocale(Locale.getDefault());
    private final DateTimeFormatter dtfTime = DateTimeFormat.forPattern("HH:mm");

    /**
     * When true, the saved chart keeps its ID, stored locations are shown on fill, and date or
     * time changes do not recompute the offset.
     */
    private boolean editMode = false;

    /**
     * Every constructor inflates and fills the form at once, so setChartData can be called
     * straight after construction.
     */
    public DialogAddEditChart(Context context, int themeResId) {
        super(context, themeResId);
        createView();
    }

    protected DialogAddEditChart(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        createView();
    }

    public DialogAddEditChart(Context context) {
        super(context);
        createView();
    }

    /**
     * <pre>
     * Sets the container and view
     * data is read from the users settings
     * </pre>
     */
    private void createView() {
        // The font file is looked up from the symbol-font name stored in the user settings and
        // loaded from the app assets.
        typeface = Typeface.createFromAsset(getContext().getAssets(),
                AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

        // The layout must be set before any findViewById below, or those lookups would not find
        // the form views.
        setContentView(R.layout.dialog_add_edit_chart);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.tab_new_edit);

        formLayout = (ScrollView) findViewById(R.id.horoscopeForm);

        firstNameField = ((EditText) findViewById(R.id.firstName));
        // Tapping the wrapper around a name field moves focus into the field itself.
        findViewById(R.id.firstNameWrapper).setOnClickListener(v -> firstNameField.requestFocus());
        lastNameField = ((EditText) findViewById(R.id.lastName));
        findViewById(R.id.lastNameWrapper).setOnClickListener(v -> lastNameField.requestFocus());

        txtChartType = ((TextView) findViewById(R.id.txtChartType));

        cityOfBirthDetail = ((TextView) findViewById(R.id.cityOfBirthDetail));
        cityOfResidenceDetail = ((TextView) findViewById(R.id.cityOfResidenceDetail));
        birthDate = ((TextView) findViewById(R.id.setDateOfBirth));
        birthTime = ((TextView) findViewById(R.id.setTimeOfBirth));
        tvbirthOffset = ((TextView) findViewById(R.id.birthOffset));
        houseSystem = ((TextView) findViewById(R.id.switchHouseSystem));
        comment = ((TextView) findViewById(R.id.chartNotice));
        birthTimeUnknown = ((SwitchCompat) findViewById(R.id.setTimeOfBirthUnknown));

        /* create listeners */
        findViewById(R.id.placeOfBirthWrapper).setOnClickListener(this);
        // Both the wrapper and the inner view go to onClick, which treats either id as the same
        // place picker.
        findViewById(R.id.placeOfBirth).setOnClickListener(this);

        findViewById(R.id.placeOfResidenceWrapper).setOnClickListener(this);
        findViewById(R.id.placeOfResidence).setOnClickListener(this);

        findViewById(R.id.button_save).setOnClickListener(this);

        // Kept as a field because the birth-time-unknown switch listener also updates this picker.
        pickerPlanets = (PickerPlanets) findViewById(R.id.pickerPlanets);
        pickerPlanets.setTypeface(typeface);

        // Defaults come first so fillForm always has complete state; setChartData overwrites it
        // later for an existing chart.
        createDefaultData();
        fillForm();
    }

    /**
     * <pre>
     * Sets the user`s selected chart-options as default
     * </pre>
     */
    private void createDefaultData() {
        // Default birth moment: today at 12:00:00.000 UTC, moved back forty years.
        birthCal = DateTime.now(DateTimeZone.UTC);

        birthCal = birthCal.withHourOfDay(12).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        birthCal = birthCal.minusYears(40);
        chartType = AW.CHARTTYPE.genderMale;
        firstName = "";
        lastName = "";
        birthOffset = 0;
        timeUnknown = false;
        // Each of the four option keys read below must be present, since each Integer is unboxed
        // into an int field.
        Map<String, Integer> defaultOptions = UserSettings.getInstance().getSettings().getRadix().getOptionsInt();
        hSystem = UserSettings.getInstance().getSettings().getDefaultHousesystem();
        showPlanetsRadix = defaultOptions.get(Constants.KEYS.PlanetsRadix.getKey());
        showPlanetsAspectarian = defaultOptions.get(Constants.KEYS.PlanetsAspectarian.getKey());
        showAspectsRadix = defaultOptions.get(Constants.KEYS.AspectsRadix.getKey());
        showAspectsAspectarian = defaultOptions.get(Constants.KEYS.AspectsAspectarian.getKey());
        birthCity = new Location(0, "", "", 0.0, 0.0, "");
        residenceCity = new Location(0, "", "", 0.0, 0.0, "");
        /**
         * Default city only has an ISO + country name and as location 0.0, 0.0 (somewhere in the depth of the atlantic
         * sea)
         */
        String iso = UserSettings.getInstance().getSettings().getDefaultCountry();
        // Both default places share the user's default country, with its name looked up from the
        // database by ISO code.
        String countryName = DataBase.getCountryNameFromDB(getContext(), iso);
        birthCity.setIsoAndCountry(iso, countryName);
        residenceCity.setIsoAndCountry(iso, countryName);
        chartComment = "";
        // Labels are built from birthCal once here; later changes update the TextViews directly.
        date = dtfDate.print(birthCal);
        time = dtfTime.print(birthCal);
    }

    /**
     * <pre>
     * Loads the given chart data into the form
     * </pre>
     *
     * @param chart
     * @param editActive
     */
    public void setChartData(ChartData chart, boolean editActive) {
        this.chart = chart;
        this.editMode = editActive;
        // Every value is copied into the form's own fields; the widgets are refreshed from them
        // only in the final fillForm call.
        this.chartType = chart.getChartGender();
        this.firstName = chart.getForename().trim();
        this.lastName = chart.getLastname().trim();
        this.birthOffset = chart.getBirthOffset();
        // Adds the stored offset to the UTC date to get local clock time, the inverse of the
        // subtraction in insertNewChart; for example 10:00 with offset 3600000 becomes 11:00, and
        // with -7200000 the else branch gives 08:00.
        this.birthCal = chart.getChartDateUTC();
        if (chart.getBirthOffset() > 0) {
            this.birthCal = this.birthCal.plusMillis(chart.getBirthOffset());
        } else {
            this.birthCal = this.birthCal.minusMillis(Math.abs(chart.getBirthOffset()));
        }
        this.timeUnknown = chart.isBirthTimeUnknown();

        // The house ID is later used as an index into AW.HOUSES.values(), in setChartOptions and
        // in insertNewChart.
        this.hSystem = chart.getHouseSystem().getHouseID();
        this.showPlanetsRadix = chart.getShowPlanetsRadix();
        this.showPlanetsAspectarian = chart.getShowPlanetsAspectarian();
        this.showAspectsRadix = chart.getShowAspectsRadix();
        this.showAspectsAspectarian = chart.getShowAspectsAspectarian();

        this.birthCity = chart.getBirthLocation();
        this.residenceCity = chart.getResidenceLocation();
        // Missing places become empty placeholders so later getter calls work; their empty city
        // still makes insertNewChart reject the save.
        if (residenceCity == null) {
            residenceCity = new Location(0, "", "", 0.0, 0.0, "");
        }
        if (birthCity == null) {
            birthCity = new Location(0, "", "", 0.0, 0.0, "");
        }

        // The comment text is trimmed and shown in the note field when the form is filled.
        this.chartComment = chart.getComment().trim();

        date = dtfDate.print(birthCal);
        time = dtfTime.print(birthCal);

        // Refill so every widget shows the loaded chart; with editMode set, setLocations now shows
        // both places too.
        fillForm();
    }

    /**
     * <pre>
     * Fills the form with the users setting
     * read's all settings and puts it to the form
     * </pre>
     */
    public void fillForm() {
        // setChartType runs before setNames because the name fields' Done action opens the
        // chart-type picker, which reads charttypes; each call re-registers the listeners it
        // installs.
        setChartType();
        setNames();
        setDateTimePicker();
        setLocations();
        setChartOptions();
    }

    /**
     * <pre>
     * Sets the radix and aspects and notes
     * 
     * </pre>
     */
    private void setChartOptions() {
        // A fresh house-system picker is built on each fill, preselected with the current hSystem.
        final DialogPickerHousesystem pickerDialog = new DialogPickerHousesystem(getContext(), Core.DIALOG_THEME,
                AW.HOUSES.values()[hSystem]);

        pickerDialog.setOnDismissListener(d -> {

            // Only a changed selection updates hSystem and the label; dismissing with the same
            // house does nothing.
            if (hSystem != pickerDialog.getSelected().getHouseID()) {
                hSystem = pickerDialog.getSelected().getHouseID();
                houseSystem.setText(getContext().getString(pickerDialog.getSelected().getStrResID()));
            }
        });

        // Label for the current house system, resolved through the same enum index as the picker.
        houseSystem.setText(getContext().getString(AW.HOUSES.values()[hSystem].getStrResID()));
        houseSystem.setOnClickListener(v -> pickerDialog.show());

        // looks if planets and aspects allready set

        PickerAspects pickerAspects = (PickerAspects) findViewById(R.id.pickerAspects);
        pickerAspects.setTypeface(typeface);
        pickerAspects.setVisibleXaAspects(0);
        pickerAspects.setVisibleXaHeadline(0);
        pickerAspects.setPicked(showAspectsRadix, showAspectsAspectarian);
        // New selections are stored in the form fields and pushed back into the picker so its
        // display matches what will be saved.
        pickerAspects.setCallback((radix, aspectarian) -> {
            showAspectsRadix = radix;
            showAspectsAspectarian = aspectarian;
            pickerAspects.setPicked(radix, aspectarian);
        });

        pickerPlanets.setVisibleXpPlanets(0);
        pickerPlanets.setVisibleXpHeadline(0);
        pickerPlanets.setPicked(showPlanetsRadix, showPlanetsAspectarian);
        // The picker is told whether the time is unknown; the switch listener later reads the
        // picker's values back after toggling this.
        pickerPlanets.setBirthtimeUnkown(timeUnknown);
        pickerPlanets.setCallback((radix, aspectarian) -> {
            showPlanetsRadix = radix;
            showPlanetsAspectarian = aspectarian;
            pickerPlanets.setPicked(radix, aspectarian);
        });
        // In the free version the aspect picker is hidden, but showAspectsRadix and
        // showAspectsAspectarian are still saved from defaults or the loaded chart.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            findViewById(R.id.pickerAspects).setVisibility(View.GONE);
        }

        comment.setText(chartComment);
        // Only the notice block is hidden here; insertNewChart still reads the comment view on
        // save.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            findViewById(R.id.set_chart_notice).setVisibility(View.GONE);
        }
    }

    /**
     * For a new chart nothing is shown; the detail labels get text only after a place is picked.
     */
    private void setLocations() {
        if (editMode) {
            setLocation(birthCity, AW.LocationType.BIRTH, false);
            setLocation(residenceCity, AW.LocationType.RESIDENCE, false);
        }
    }

    /**
     * <pre>
     * Sets the name of the location, after reading the results from database
     * and canceled the location picker dialog
     * </pre>
     */
    public void setLocation(Location location, AW.LocationType type, boolean calculateOffset) {

        // Label is "ISO, City" on one line and latitude, longitude on the next; it is built before
        // cleaning, so it shows the uncleaned city.
        String loc = location.getIso() + ", " + location.getCity() + "\n";
        loc += CalcHelper.getDegreeShortStrWithAppendix(location.getLatitude(),
                true, getContext())
                + ", " + CalcHelper.getDegreeShortStrWithAppendix(
                location.getLongitude(), false,
                getContext());

        // Region and city of the passed Location object itself are cleaned with
        // Functions.cleanForAAF.
        location.setRegion(Functions.cleanForAAF(location.getRegion()));
        location.setCity(Functions.cleanForAAF(location.getCity()));

        if (type == AW.LocationType.BIRTH) {
            birthCity = location;
            // With calculateOffset the offset for the birth zone at birthCal is written both to
            // the place and to the form's birthOffset.
            if (calculateOffset) {
                birthCity.setOffsetDurationInMilis(Functions.getBirthOffsetValue(
                        DateTimeZone.forID(birthCity.getTimezone()), birthCal));
                birthOffset = Functions.getBirthOffsetValue(
                        DateTimeZone.forID(birthCity.getTimezone()), birthCal);
            }

            cityOfBirthDetail.setText(loc);
            // The offset label comes from the place's stored offset; in fillForm this runs after
            // setDateTimePicker, so in edit mode it replaces the label set from birthOffset.
            tvbirthOffset.setText(Functions.getOffsetStr(birthCity.getOffsetDurationInMilis()));

        } else if (type == AW.LocationType.RESIDENCE) {
            residenceCity = location;
            if (calculateOffset) {
                // The residence offset is taken for the current moment, not for the birth date.
                residenceCity.setOffsetDurationInMilis(Functions.getBirthOffsetValue(
                        DateTimeZone.forID(residenceCity.getTimezone()), DateTime.now()));

            }

            cityOfResidenceDetail.setText(loc);
        }
    }

    /**
     * <pre>
     * Sets the birthdate + -time
     * </pre>
     */
    private void setDateTimePicker() {
        birthDate.setText(this.date);
        birthDate.setOnClickListener(this);

        // An asterisk stands in for the time while it is unknown.
        if (timeUnknown) {// if time is unknown
            birthTime.setText("*");

        } else {
            birthTime.setText(this.time);

        }
        birthTime.setOnClickListener(this);
        // The listener is removed before restoring the checked state so that refilling the form
        // does not fire it and reset the time and planet selections.
        birthTimeUnknown.setOnCheckedChangeListener(null);
        birthTimeUnknown.setChecked(timeUnknown);
        birthTimeUnknown.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pickerPlanets.setBirthtimeUnkown(isChecked);
            // The planet picker may change its selection when told the time is unknown, so the
            // form copies its values back.
            showPlanetsRadix = pickerPlanets.getShowPlanetsRadix();
            showPlanetsAspectarian = pickerPlanets.getShowPlanetsAspectarian();
            if (isChecked) {
                birthTime.setText("*");
                // Without a click listener the time picker cannot be opened while the time is
                // unknown.
                birthTime.setOnClickListener(null);
            } else {
                // Unchecking fills in the current hour and minute on the birth date, then moves
                // the result into the UTC zone, and that zone is what the label prints.
                DateTime dBirthCal = birthCal.withTime(DateTime.now().getHourOfDay(),
                        DateTime.now().getMinuteOfHour(), 0, 0).toDateTime(DateTimeZone.UTC);
                birthCal = dBirthCal;
                birthTime.setText(dtfTime.print(dBirthCal));
                birthTime.setOnClickListener(DialogAddEditChart.this);
            }
            timeUnknown = isChecked;
        });
        // Offset label from birthOffset; in edit mode setLocations later replaces it with the
        // birth place's stored offset.
        tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
        tvbirthOffset.setOnClickListener(this);
    }

    /**
     * <pre>
     * Sets the name of the customer
     * and also listeners to the keyboard
     * </pre>
     */
    private void setNames() {
        // Shared by both name fields: Next in the first name moves to the last name; Done in
        // either hides the keyboard and opens the chart-type picker; other views are not handled.
        TextView.OnEditorActionListener edListener = (v, actionId, event) -> {
            int id = v.getId();
            if (id == R.id.firstName) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    lastNameField.requestFocus();
                    return true;
                }
            } else if (id != R.id.lastName) {
                return false;
            }

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(formLayout.getApplicationWindowToken(), 0);

                showChartTypePicker();
                return true;
            }
            return false;
        };

        // The field is cleared before the new text is set, so a refill replaces the old name
        // instead of keeping it.
        firstNameField.getText().clear();
        firstNameField.setText(firstName);
        firstNameField.setOnEditorActionListener(edListener);

        lastNameField.getText().clear();
        lastNameField.setText(lastName);
        lastNameField.setOnEditorActionListener(edListener);
    }

    /**
     * <pre>
     * Sets the charttype
     * the free version only offers the first chart types
     * </pre>
     */
    private void setChartType() {
        // Stays 0 when the current type is not among the listed entries, for example a type past
        // the third in the free version, so the first label is shown.
        int chartTypeIndex = 0;
        charttypes = new ArrayList<>();

        for (int i = 0; i < AW.CHARTTYPE.values().length; i++) {
            charttypes.add(getContext().getString(AW.CHARTTYPE.values()[i].getName()));

            if (chartType == AW.CHARTTYPE.values()[i]) {
                chartTypeIndex = i;
            }
            // The break comes after adding and checking index 2, so the free list holds three
            // types.
            if (Constants.VERSION == Constants.TYPE.FREE && i > 1) {
                break;
            }
        }
        txtChartType.setText(charttypes.get(chartTypeIndex));
        txtChartType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes each click by view id to its sub-dialog or to the save.
        if (view.getId() == R.id.txtChartType) {
            showChartTypePicker();
        } else if (view.getId() == R.id.setDateOfBirth) {
            showDatePicker();
        } else if (view.getId() == R.id.setTimeOfBirth) {
            showTimePicker();
            birthTimeUnknown.setChecked(false);
        } else if (view.getId() == R.id.birthOffset) {
            showOffsetCorrectionDialog();
        } else if (view.getId() == R.id.placeOfBirth || view.getId() == R.id.placeOfBirthWrapper) {
            showLocationPicker(birthCity, AW.LocationType.BIRTH);
        } else if (view.getId() == R.id.placeOfResidence || view.getId() == R.id.placeOfResidenceWrapper) {
            showLocationPicker(residenceCity, AW.LocationType.RESIDENCE);
        } else if (view.getId() == R.id.button_save) {
            insertNewChart();
        }
    }

    /**
     * Used from the location clicker to open the location picker
     *
     * @param location
     */
    private void showLocationPicker(Location location, AW.LocationType type) {
        if (type == AW.LocationType.BIRTH) {
            // Focus moves to the birth detail without raising the soft keyboard.
            cityOfBirthDetail.requestFocus();
            cityOfBirthDetail.setShowSoftInputOnFocus(false);
        }
        final DialogLocationPicker dd = new DialogLocationPicker((AppCompatActivity) getOwnerActivity(), getContext(),
                Core.DIALOG_THEME, location);
        // Any dismissal applies the picker's selection with offset recalculation, then moves focus
        // on: birth to residence, residence to the save button.
        dd.setOnDismissListener(d -> {
            setLocation(dd.getSelected(), type, true);

            if (type == AW.LocationType.BIRTH) {
                cityOfResidenceDetail.requestFocus();
                cityOfResidenceDetail.setShowSoftInputOnFocus(false);
            } else {
                findViewById(R.id.button_save).requestFocus();
            }
        });

        // New charts always open the place picker on its first tab.
        if (!editMode) {
            dd.setSelectedTab(0);
        }
        dd.show();
    }

    /**
     * Used from the date clicker to open the date picker
     */
    private void showDatePicker() {
        dialog = new Dialog(getContext(), Core.DIALOG_THEME);

        dialog.setContentView(R.layout.dialog_date_picker);

        ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.chooseDate);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        // This Calendar keeps birthCal's time fields; applyDate changes only year, month and day
        // on it.
        final Calendar c = birthCal.toGregorianCalendar();

        // Selectable dates are limited to Constants.MIN_DATE through Constants.MAX_DATE.
        datePicker.setMinDate(Constants.MIN_DATE);
        datePicker.setMaxDate(Constants.MAX_DATE);

        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The Apply button only dismisses; this listener applies the date, so any dismissal, Back
        // included, takes the picker's date.
        dialog.setOnDismissListener(d -> applyDate(datePicker, c));

        dialog.findViewById(R.id.apply).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * After choose a date an updated is needed for the UI and for all offset-calculations
     */
    private void applyDate(DatePicker datePicker, Calendar c) {
        // Calendar and DatePicker both count months from zero, so the values pass through
        // unchanged.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        birthCal = new DateTime(c);
        // The offset is recomputed only for new charts whose birth place has a real zone; an empty
        // or "UTC" zone keeps the current birthOffset.
        if (!editMode && (birthCity != null && !birthCity.getTimezone().equalsIgnoreCase("")
                && !birthCity.getTimezone().equalsIgnoreCase("UTC"))) {
            birthOffset = Functions.getBirthOffsetValue(
                    DateTimeZone.forID(birthCity.getTimezone()),
                    birthCal.toDateTime(DateTimeZone.UTC));
            tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
        }
        birthDate.setText(dtfDate.print(birthCal));
    }

    /**
     * Used from the time clicker to open the time picker
     */
    private void showTimePicker() {
        dialog = new Dialog(getContext(), Core.DIALOG_THEME);

        dialog.setContentView(R.layout.dialog_time_picker);

        ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.time);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.birthTimePicker);
        // The 24-hour view matches the HH:mm label format.
        timePicker.setIs24HourView(true);
        final Calendar c = birthCal.toGregorianCalendar();

        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));

        // As with the date, the dismiss listener does the applying, so closing the dialog in any
        // way keeps the chosen time.
        dialog.setOnDismissListener(d -> applyTime(timePicker));

        dialog.findViewById(R.id.apply).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * After choose a time an updated is needed for the UI and for all offset-calculations
     */
    private void applyTime(TimePicker timePicker) {
        final int hour = timePicker.getHour();
        final int minute = timePicker.getMinute();
        // The date is kept; seconds and milliseconds become zero.
        DateTime dBirthCal = birthCal.withTime(hour, minute, 0, 0);
        birthCal = dBirthCal;
        if (!editMode && (birthCity != null && !birthCity.getTimezone().equalsIgnoreCase("")
                && !birthCity.getTimezone().equalsIgnoreCase("UTC"))) {
            birthOffset = Functions
                    .getBirthOffsetValue(DateTimeZone.forID(birthCity.getTimezone()), birthCal);
            tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
        }
        birthTime.setText(dtfTime.print(birthCal));
        birthTime.requestFocus();
    }

    /**
     * <pre>
     * Used to open the chartType-picker
     * 
     * </pre>
     */
    private void showChartTypePicker() {
        dialog = new Dialog(getContext(), Core.DIALOG_THEME);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_list);
        ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(getContext().getString(R.string.chartType));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.util_row, charttypes);
        final ListView lv = (ListView) dialog.findViewById(R.id.dialog_listview);
        lv.setAdapter(adapter);

        // The list position indexes AW.CHARTTYPE.values() directly, valid because charttypes is
        // built in enum order.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            chartType = AW.CHARTTYPE.values()[position];
            txtChartType.setText(charttypes.get(position));
            // Entries past the first two get a short hint toast but are still selected.
            if (position > 1) {
                Toast.makeText(getContext(), R.string.texts_only_male_female, Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Used from the offset clicker to open the offset dialog to manually adjusting the offset
     */
    private void showOffsetCorrectionDialog() {
        // This local dialog shadows the field; the current offset goes in and the corrected value
        // is read back on dismiss.
        final Dialog dialog = new DialogOffsetCorrection(getContext(), Core.DIALOG_THEME, birthOffset);

        dialog.setOnDismissListener(d -> {
            birthOffset = ((DialogOffsetCorrection) d).getOffset();
            tvbirthOffset.setText(Functions.getOffsetStr(birthOffset));
        });
        dialog.show();
    }

    public void insertNewChart() {
        // Names are read from the fields here; the firstName and lastName fields only feed the
        // form when it is filled.
        String fName = ((EditText) findViewById(R.id.firstName)).getText().toString().trim();
        String lName = ((EditText) findViewById(R.id.lastName)).getText().toString().trim();
        // Checks in order: a last name is required, the birth place needs a city, and a missing
        // residence city asks whether to reuse the birth place.
        if (lName.length() < 1) {
            showSnackbar(R.string.error_lastName);
        } else if (birthCity == null || birthCity.getCity().length() == 0) {
            showSnackbar(R.string.error_birth_city);

        } else if (residenceCity == null || residenceCity.getCity().length() == 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_residence_city)
                    .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> {
                        // Yes makes residenceCity the same Location object as birthCity, gives it
                        // an offset for now, then reruns the save, which now passes that check.
                        setLocation(birthCity, AW.LocationType.RESIDENCE, true);
                        try {
                            insertNewChart();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null).show();
        } else {
            // An unknown time is saved as 12:00 on the birth date.
            if (timeUnknown) {
                birthCal = birthCal.withHourOfDay(12);
                birthCal = birthCal.withMinuteOfHour(0);
            }

            // The UTC DateTime minus the offset gives the time passed to the calculation; with
            // birthCal at 14:30 UTC and offset 3600000 that is 13:30.
            birthCal = new DateTime(birthCal, DateTimeZone.UTC);
            birthCal = birthCal.minusMillis(birthOffset);

            // The birth place carries the form's offset, including one set by hand in the
            // correction dialog.
            birthCity.setOffsetDurationInMilis(birthOffset);
            String notice = "";
            if (comment.getText() != null) {
                // Every '#' in the note becomes '-' before it is stored.
                notice = comment.getText().toString().replaceAll("#", "-");
            }

            // SwissChart receives the shifted date fields, the birth coordinates and the house
            // system's character; its Sun and Ascendant go into the model.
            SwissChart chart = new SwissChart(getContext(), birthCal.getYear(),
                    birthCal.getMonthOfYear(), birthCal.getDayOfMonth(), birthCal.getHourOfDay(), birthCal.getMinuteOfHour(),
                    birthCity.getLatitude(), birthCity.getLongitude(),
                    AW.HOUSES.values()[hSystem].getSwissChar());

            // Adds the offset back so birthCal is again the form's value, 14:30 in the example,
            // before it goes into the model.
            birthCal = birthCal.plusMillis(birthOffset);

            ChartModel chart2;
            // A null ID marks a new chart; editing keeps the existing chart's ID.
            String chartID = null;
            if (editMode) {
                chartID = this.chart.getChartID();
            }
            // Names are cleaned and trimmed, the chart type is stored by its QR code ID, and both
            // city IDs are cast to int.
            chart2 = new ChartModel(chartID, Functions.cleanForAAF(fName), Functions.cleanForAAF(lName), chartType.getQrCodeID(), birthCal, timeUnknown, 0.0, birthOffset, new ArrayList<>(), false,
                    new Place((int) birthCity.getCityID(), birthCity.getCity(), birthCity.getRegion(), birthCity.getCountry(),
                            birthCity.getIso(), birthCity.getLatitude(), birthCity.getLongitude(), birthCity.getTimezone(), 0),
                    new Place((int) residenceCity.getCityID(), residenceCity.getCity(), residenceCity.getRegion(), residenceCity.getCountry(),
                            residenceCity.getIso(), residenceCity.getLatitude(), residenceCity.getLongitude(), residenceCity.getTimezone(), 0),
                    new ChartMetaModel(notice),
                    new ChartOptionModel(hSystem, showPlanetsRadix, showPlanetsAspectarian, showAspectsRadix, showAspectsAspectarian),
                    new ChartCalculatedValuesModel(chart.getSun(), chart.getASC()),
                    DateTime.now());
            saveChart(chart2);
        }
    }

    private void saveChart(ChartModel chart) {
        // Core's cached charts are cleared before the save whenever a Core instance exists.
        if (Core.getInstance() != null) {
            Core.getInstance().setChart(null);
            Core.getInstance().setBaseChart(null);
            Core.getInstance().setSynChart(null);
        }

        // editMode and the callback set through setCallback, possibly null, go to ChartHandler
        // with the model.
        new ChartHandler().saveChart(getContext(), editMode, chart, callback);
    }

    private void showSnackbar(int message) {
        // The snackbar is attached to the content view, colored from Core and allows up to five
        // lines for long errors.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Core.BACKGROUND);
        textView.setMaxLines(5);
        snackbar.setActionTextColor(Core.BACKGROUND);
        snackbarView.setBackgroundColor(Core.SUBLINE);

        snackbar.show();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Passed unchanged to ChartHandler.saveChart; this dialog never calls chartSaved itself.
     */
    public interface Callback {
        void chartSaved(ChartModel chart);
    }
}
