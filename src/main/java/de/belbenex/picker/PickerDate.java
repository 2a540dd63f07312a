/*
 * A date-and-time stepper view. After init supplies a starting DateTime and a Callback, the
 * previous and next buttons move dateTime by the selected DateUnit, and dialogs let the user pick
 * a date, a year, a time or the step unit. onClick builds an allowed range first, runs the action
 * for the tapped view, then passes dateTime to the callback only if it lies strictly inside that
 * range; otherwise it shows a toast naming the range. The dialogs write the picked fields into the
 * shared calendar and convert it back through setDateTime. init must run before the other methods,
 * because it inflates the layout and sets dateUnit, dateTime and callback.
 */
package de.belbenex.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogNumberPicker;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PickerDate extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "PickerDate";
    private final Context context;
    /**
     * Static, so the chosen step unit is shared by every PickerDate instance and outlives any
     * single picker.
     */
    private static DateUnit switchUnit = DateUnit.OneDay;
    private DateTime dateTime;
    /**
     * Scratch Calendar that each dialog fills from a DateTime and edits field by field before
     * setDateTime turns it back into dateTime.
     */
    private Calendar calendar;
    /**
     * True after showYearPicker; it selects the year dialog for the date button and the year-based
     * range in onClick.
     */
    private boolean yearMode = false;
    private TextView dateUnit;
    public Callback callback;

    public interface Callback {
        void changeDateTime(DateTime dateTime);
    }

    /**
     * Step sizes listed in declaration order by the unit dialog. amount is how many of the unit's
     * calendar field one step moves, so FourMinutes and SixteenMinutes move 4 and 16 minutes and
     * every other unit moves 1.
     */
    private enum DateUnit {
        OneMinute(1, R.string.oneMinute),
        FourMinutes(4, R.string.fourMinutes),
        SixteenMinutes(16, R.string.sixteenMinutes),
        OneHour(1, R.string.oneHour),
        OneDay(1, R.string.oneDay),
        OneWeek(1, R.string.oneWeek),
        OneMonth(1, R.string.oneMonth),
        OneYear(1, R.string.oneYear);

        private final int amount;
        private final int strResID;

        DateUnit(int amount, int strResID) {
            this.amount = amount;
            this.strResID = strResID;
        }

        public int getStrResID() {
            return strResID;
        }

        public int getAmount() {
            return amount;
        }
    }

    public PickerDate(Context context) {
        super(context);
        this.context = context;
    }

    public PickerDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PickerDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void init(DateTime dateTime, Callback callback) {
        this.callback = callback;
        this.dateTime = dateTime;
        this.calendar = dateTime.toGregorianCalendar();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating only when there are no children lets init run again on the same view without
        // adding a second copy of the layout.
        if (getChildCount() == 0)
            inflater.inflate(R.layout.util_date_picker, this, true);
        this.dateUnit = findViewById(R.id.dateUnit);
        dateUnit.setOnClickListener(this);
        dateUnit.setText(switchUnit.getStrResID());

        findViewById(R.id.setNext).setOnClickListener(this);
        findViewById(R.id.setPrevious).setOnClickListener(this);
        findViewById(R.id.setTime).setOnClickListener(this);
        findViewById(R.id.setDate).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
    }

    /**
     * Restores this view as the unit label's click listener, replacing the year lambda from
     * showYearPicker, and shows the time and date buttons again. switchUnit is not reset, so after
     * year mode the step stays OneYear until the user picks another unit.
     */
    public void showDatePicker() {
        this.yearMode = false;
        dateUnit.setOnClickListener(this);
        findViewById(R.id.dateChanger).setVisibility(View.VISIBLE);
        findViewById(R.id.setTime).setVisibility(View.VISIBLE);
        findViewById(R.id.setDate).setVisibility(View.VISIBLE);
        this.dateUnit.setText(switchUnit.getStrResID());
    }

    /**
     * Forces the step to OneYear, hides the time and date buttons and turns the unit label into a
     * year display whose click opens a number dialog bounded by Constants.MIN_YEAR and MAX_YEAR.
     * The chosen year is applied on dismiss and sent straight to the callback, without onClick's
     * range check.
     */
    public void showYearPicker() {
        this.yearMode = true;
        switchUnit = DateUnit.OneYear;
        dateUnit.setOnClickListener(view -> {
            DialogNumberPicker dateUnitPicker = new DialogNumberPicker(getContext(), Core.DIALOG_THEME);
            dateUnitPicker.setMinMax(Constants.MIN_YEAR, Constants.MAX_YEAR);
            dateUnitPicker.setSelected(dateTime.getYear());
            dateUnitPicker.setOnDismissListener(dialogInterface -> {
                dateTime = dateTime.withYear((int) dateUnitPicker.getSelected());
                dateUnit.setText(String.valueOf(dateTime.getYear()));
                callback.changeDateTime(dateTime);
            });
            dateUnitPicker.createView();
            dateUnitPicker.show();
        });
        findViewById(R.id.dateChanger).setVisibility(View.VISIBLE);
        findViewById(R.id.setTime).setVisibility(View.GONE);
        findViewById(R.id.setDate).setVisibility(View.GONE);
        this.dateUnit.setText(String.valueOf(dateTime.getYear()));
    }

    @Override
    public void onClick(View v) {
        DateTime addedDatetime;
        DateTime reducedDateTime;
        DateTimeFormatter dtf = DateTimeFormat.shortDate();

        // Bounds are computed before the action and are exclusive. In the free version, year mode
        // allows about one year either side of dateTime moved into the current year, widened by
        // ten days; otherwise the range is three days either side of now. Other versions use
        // Constants.MIN_DATE and MAX_DATE.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            if (yearMode) {
                DateTime dateTime2 = new DateTime(dateTime).withYear(DateTime.now().getYear());
                addedDatetime = dateTime2.plusDays(10).plusYears(1);
                reducedDateTime = dateTime2.minusDays(10).minusYears(1);
            } else {
                addedDatetime = DateTime.now().plusDays(3);
                reducedDateTime = DateTime.now().minusDays(3);
            }
        } else {
            addedDatetime = new DateTime().withMillis(Constants.MAX_DATE);
            reducedDateTime = new DateTime().withMillis(Constants.MIN_DATE);
        }

        // Only the next, previous and refresh branches change dateTime here. The date, time and
        // unit branches just open a dialog and return at once, so the check below sees the
        // unchanged value, and each dialog reports its result from its own dismiss listener.
        if (v.getId() == R.id.setNext) {
            addOneUnit();
        } else if (v.getId() == R.id.setPrevious) {
            reduceOneUnit();
        } else if (v.getId() == R.id.setDate) {
            if (yearMode)
                showYearPickerDialog(dateTime);
            else
                showDatePickerDialog(dateTime);
        } else if (v.getId() == R.id.setTime) {
            showTimePickerDialog(dateTime);
        } else if (v.getId() == R.id.dateUnit) {
            showUnitPickerDialog();
        } else if (v.getId() == R.id.refresh) {
            // Resets to the current instant expressed in UTC.
            dateTime = new DateTime(DateTimeZone.UTC);
        }

        // When the value falls outside the range, dateTime still holds it but the callback is not
        // told. The toast shows both bounds as short dates.
        if (this.dateTime.isAfter(reducedDateTime) && this.dateTime.isBefore(addedDatetime))
            callback.changeDateTime(this.dateTime);
        else
            Toast.makeText(getContext(), getContext().getString(R.string.min_max_date_only, dtf.print(reducedDateTime), dtf.print(addedDatetime)), Toast.LENGTH_SHORT).show();
    }


    /**
     * Lists the units in enum order inside the notice dialog's scroll view. The free version stops
     * at OneWeek, so only OneMinute through OneDay appear. Tapping an entry reads the unit back
     * from the view's tag, stores it in the shared switchUnit, updates the label and closes the
     * dialog.
     */
    private void showUnitPickerDialog() {
        final Dialog unitPicker = new Dialog(context, Core.DIALOG_THEME);
        unitPicker.setContentView(R.layout.dialog_notice);

        TextView toolbarTitle = unitPicker.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseUnit);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);

        for (DateUnit u : DateUnit.values()) {

            if (Constants.VERSION == Constants.TYPE.FREE && u == DateUnit.OneWeek)
                break;
            View unitListItem = inflater.inflate(R.layout.util_subline_with_arrow, ll, false);

            TextView text = unitListItem.findViewById(R.id.subline);
            text.setText(u.getStrResID());
            text.setTag(u);

            text.setOnClickListener(view -> {
                switchUnit = (DateUnit) view.getTag();
                dateUnit.setText(switchUnit.getStrResID());
                unitPicker.dismiss();
            });
            ll.addView(unitListItem);
        }
        ScrollView dialogScrollView = unitPicker.findViewById(R.id.dialogScrollView);
        // A ScrollView accepts only one direct child, so the layout's existing content is removed
        // first.
        dialogScrollView.removeAllViews();
        dialogScrollView.addView(ll);
        unitPicker.show();
    }

    /**
     * Uses Joda's calendar-aware arithmetic, so a month or year step keeps the day of month where
     * it can and otherwise clamps to the last valid day; for example, plusMonths from the 31st
     * lands on the last day of a shorter month.
     */
    private void addOneUnit() {
        switch (switchUnit) {
            case OneMinute:
            case FourMinutes:
            case SixteenMinutes:
                dateTime = dateTime.plusMinutes(switchUnit.getAmount());
                break;
            case OneHour:
                dateTime = dateTime.plusHours(switchUnit.getAmount());
                break;
            case OneWeek:
                dateTime = dateTime.plusWeeks(switchUnit.getAmount());
                break;
            case OneDay:
                dateTime = dateTime.plusDays(switchUnit.getAmount());
                break;
            case OneMonth:
                dateTime = dateTime.plusMonths(switchUnit.getAmount());
                break;
            case OneYear:
                dateTime = dateTime.plusYears(switchUnit.getAmount());
                break;
        }
    }

    private void reduceOneUnit() {
        switch (switchUnit) {
            case OneMinute:
            case FourMinutes:
            case SixteenMinutes:
                dateTime = dateTime.minusMinutes(switchUnit.getAmount());
                break;
            case OneHour:
                dateTime = dateTime.minusHours(switchUnit.getAmount());
                break;
            case OneWeek:
                dateTime = dateTime.minusWeeks(switchUnit.getAmount());
                break;
            case OneDay:
                dateTime = dateTime.minusDays(switchUnit.getAmount());
                break;
            case OneMonth:
                dateTime = dateTime.minusMonths(switchUnit.getAmount());
                break;
            case OneYear:
                dateTime = dateTime.minusYears(switchUnit.getAmount());
                break;

        }
    }

    /*************************************************************************************************************************************************
     * DIALOGS
     ************************************************************************************************************************************************/

    public void showDatePickerDialog(DateTime primaryDate) {
        // The calendar is rebuilt from primaryDate, so its time of day and zone are kept and only
        // the date fields are replaced on dismiss.
        calendar = primaryDate.toGregorianCalendar();

        final Dialog dateChooser = new Dialog(context, Core.DIALOG_THEME);
        dateChooser.setContentView(R.layout.dialog_date_picker);
        TextView toolbarTitle = dateChooser.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseDate);
        DatePicker datePicker = dateChooser.findViewById(R.id.datePicker);
        datePicker.setMinDate(Constants.MIN_DATE);
        datePicker.setMaxDate(Constants.MAX_DATE);

        // These limits replace the ones set just above, so the free version offers only three days
        // either side of now, matching onClick's non-year range.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            datePicker.setMinDate(DateTime.now().minusDays(3).getMillis());
            datePicker.setMaxDate(DateTime.now().plusDays(3).getMillis());

        } else {
            datePicker.setMinDate(Constants.MIN_DATE);
            datePicker.setMaxDate(Constants.MAX_DATE);

        }

        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged here and on dismiss.
        datePicker.updateDate(calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));

        // Runs however the dialog closes, so the picked date is applied and sent to the callback
        // without onClick's range check.
        dateChooser.setOnDismissListener(dialogInterface -> {

            this.calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            this.calendar.set(Calendar.MONTH, datePicker.getMonth());
            this.calendar.set(Calendar.YEAR, datePicker.getYear());

            setDateTime(calendar);
            callback.changeDateTime(dateTime);
        });

        dateChooser.findViewById(R.id.apply).setOnClickListener(view -> dateChooser.dismiss());
        dateChooser.show();
    }

    public void showYearPickerDialog(DateTime primaryDateTime) {
        // Uses toCalendar with the default locale; the calendar keeps dateTime's instant, so only
        // the year is replaced on dismiss.
        calendar = primaryDateTime.toCalendar(Locale.getDefault());
        final Dialog dateChooser = new Dialog(context, Core.DIALOG_THEME);
        dateChooser.setContentView(R.layout.dialog_date_picker);

        TextView toolbarTitle = dateChooser.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseYear);

        dateChooser.findViewById(R.id.datePicker).setVisibility(View.GONE);

        final NumberPicker yearPicker = dateChooser.findViewById(R.id.yearPicker);
        yearPicker.setVisibility(View.VISIBLE);

        // Free range is the years of now minus and plus ten days and one year. In the first ten
        // days of January of year Y the minimum becomes Y-2, because minusDays(10) already falls
        // in Y-1.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            yearPicker.setMinValue(DateTime.now().minusDays(10).minusYears(1).getYear());
            yearPicker.setMaxValue(DateTime.now().plusDays(10).plusYears(1).getYear());
        } else {
            yearPicker.setMinValue(Constants.MIN_YEAR);
            yearPicker.setMaxValue(Constants.MAX_YEAR);
        }

        yearPicker.setValue(calendar.get(Calendar.YEAR));
        dateChooser.setOnDismissListener(dialogInterface -> {

            // Day and month are written back with their own values, so only the year changes.
            this.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            this.calendar.set(Calendar.YEAR, yearPicker.getValue());

            setDateTime(calendar);
            callback.changeDateTime(dateTime);
        });

        dateChooser.findViewById(R.id.apply).setOnClickListener(view -> dateChooser.dismiss());
        dateChooser.show();
    }

    /**
     * Edits only the hour and minute, in a 24-hour picker; the date, seconds and milliseconds
     * carry over from primaryDate.
     */
    public void showTimePickerDialog(DateTime primaryDate) {
        calendar = primaryDate.toGregorianCalendar();

        final Dialog dateChooser = new Dialog(context, Core.DIALOG_THEME);
        dateChooser.setContentView(R.layout.dialog_time_picker);
        TextView toolbarTitle = dateChooser.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.chooseTime);
        final TimePicker timePicker = dateChooser.findViewById(R.id.birthTimePicker);
        timePicker.setIs24HourView(true);

        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        dateChooser.setOnDismissListener(dialogInterface -> {

            int hour = timePicker.getHour();
            int minute = timePicker.getMinute();

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            setDateTime(calendar);

            callback.changeDateTime(dateTime);
            dialogInterface.dismiss();
        });

        dateChooser.findViewById(R.id.apply).setOnClickListener(view -> dateChooser.dismiss());
        dateChooser.show();
    }


    /**
     * new DateTime(calendar) takes the calendar's instant and zone, and withZone keeps that
     * instant while switching the zone to UTC. For example, 10:00 picked on a calendar in UTC+2
     * becomes 08:00 UTC.
     */
    private void setDateTime(Calendar calendar) {
        dateTime = new DateTime(calendar);
        dateTime = dateTime.withZone(DateTimeZone.UTC);
    }
}
