/*
 * Lets the user pick a whole number between min and max and keeps it in selected. Call setKey,
 * setMinMax and setSelected before createView, because createView reads these fields only once to
 * build the picker. Each change updates selected, and for PlanetInNextHouseValue it also saves the
 * value to user settings at once, so the apply button only dismisses.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

public class DialogNumberPicker extends Dialog implements NumberPicker.OnValueChangeListener {

	String title = null;
	double selected = 0;
	int min = 0;
	int max = 20;
	private Constants.KEYS key = null;

	public DialogNumberPicker(Context context, int theme) {
		super(context, theme);
	}

	public void setKey(Constants.KEYS key) {
		this.key = key;

		if (key == Constants.KEYS.PlanetInNextHouseValue) {
			// For this key the stored setting replaces any earlier setSelected; call setSelected
			// after setKey to override it.
			selected = UserSettings.getInstance().getSettings().getPlanetIntoHouseValue();
		}
		title = getContext().getString(key.getTitleResID());
	}

	public void setMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public double getSelected() {
		return selected;
	}

	public void createView() {

		setContentView(R.layout.dialog_number_picker);

		if (title != null) {
			TextView tv = findViewById(R.id.toolbarTitle);
			tv.setText(title);
		}

		View apply = findViewById(R.id.apply);
		apply.setOnClickListener(view -> dismiss());

		NumberPicker numberPicker = findViewById(R.id.numberPicker);
		numberPicker.setMinValue(min);
		numberPicker.setMaxValue(max);
		// selected is a double while the picker holds ints, so the cast truncates: a stored 3.9
		// shows as 3.
		numberPicker.setValue((int) selected);
		numberPicker.setOnValueChangedListener(this);

	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int i, int i1) {

		// i1 is the new value; the old value i is not used.
		selected = i1;

		if (key == Constants.KEYS.PlanetInNextHouseValue) {
			UserSettings.getInstance().getSettings().setPlanetIntoHouseValue(selected);
			UserSettings.getInstance().updateSettings(UserSettings.getInstance().getSettings());
		}

	}
}
