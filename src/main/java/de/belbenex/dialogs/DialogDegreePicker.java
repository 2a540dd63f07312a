/*
 * Lets the user edit an angle as degrees, minutes and seconds on three NumberPickers, with a
 * tappable suffix for hemisphere or direction. setValue splits a signed decimal value into an N/S
 * or E/W suffix plus a positive magnitude. getValueDouble joins the pickers back together and
 * restores the sign from the suffix text. Change listeners keep the degree maximum exact, with no
 * minutes or seconds past it.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;

import java.util.Locale;

public class DialogDegreePicker extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	private final NumberPicker degreePicker;
	private final NumberPicker minutePicker;
	private final NumberPicker secondPicker;
	private final TextView appendix;
	/**
	 * Set only by setValue and false until then, so before that call the suffix is handled as east
	 * or west.
	 */
	private boolean isLatitude;

	public DialogDegreePicker(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.dialog_degree_chooser);

		((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.button_degree);
		findViewById(R.id.apply).setOnClickListener(v -> dismiss());

		appendix = findViewById(R.id.appendix);
		appendix.setOnClickListener(this);

		degreePicker = findViewById(R.id.degreePicker);
		degreePicker.setOnValueChangedListener(this);

		minutePicker = findViewById(R.id.minutePicker);
		minutePicker.setOnValueChangedListener(this);

		secondPicker = findViewById(R.id.secondPicker);
		secondPicker.setOnValueChangedListener(this);

		degreePicker.setMinValue(0);
		// The degree picker tops out at 30, and onValueChange makes 30 itself mean exactly
		// 30°00'00".
		degreePicker.setMaxValue(30);

		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);

		secondPicker.setMinValue(0);
		secondPicker.setMaxValue(59);
	}

	public NumberPicker getDegreePicker() {
		return degreePicker;
	}

	public NumberPicker getMinutePicker() {
		return minutePicker;
	}

	public NumberPicker getSecondPicker() {
		return secondPicker;
	}

	/**
	 * Shows or hides the direction suffix; a hidden suffix still keeps the text that sets the sign
	 * in getValueDouble.
	 */
	public void setPlusMinusValue(int visibility) {
		appendix.setVisibility(visibility);
	}

	public void setValue(double value, boolean isLatitude) {

		this.isLatitude = isLatitude;

		// A negative value picks the south or west suffix and is flipped to positive, so the
		// pickers only ever get magnitudes; -12.5 as a latitude shows "S" and 12 degrees.
		if (value < 0) {
			appendix.setText(isLatitude ? "S" : getContext().getString(R.string.abbrev_west));
			value = value * -1;
		} else {
			appendix.setText(isLatitude ? "N" : getContext().getString(R.string.abbrev_east));
		}

		// Flooring the positive magnitude gives the whole degrees, while CalcHelper derives the
		// minute and second parts from the same value.
		degreePicker.setValue((int)Math.floor(value));
		minutePicker.setValue(CalcHelper.getMinuteFromDecDegree(value));
		secondPicker.setValue(CalcHelper.getSecondFromDecDegree(value));
	}

	public String getValueString() {
		// Pads each part to two digits: 5, 7 and 3 become 05°07'03".
		return String.format(Locale.getDefault(), "%02d°%02d'%02d\"",
				degreePicker.getValue(),
				minutePicker.getValue(),
				secondPicker.getValue()
		);
	}

	/**
	 * The sign comes from comparing the appendix with "S" or the localized west abbreviation. The
	 * magnitude is computed from positive parts and the whole result is then negated.
	 */
	public double getValueDouble() {
		// The suffix text decides the sign, so a tap on the suffix flips the result without
		// touching the pickers.
		boolean negative = isLatitude ? appendix.getText().equals("S") :
				appendix.getText().equals(getContext().getString(R.string.abbrev_west));
		double value = CalcHelper.getDecDegree(
				String.valueOf(degreePicker.getValue()),
				String.valueOf(minutePicker.getValue()),
				String.valueOf(secondPicker.getValue()));
		return negative ? -value : value;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.appendix) {
			if (isLatitude) {
				appendix.setText(appendix.getText().equals("N") ? "S" : "N");
			} else {
				// Toggles between the localized east and west abbreviations. Any text that is not
				// the east one, such as the initial layout text, becomes east.
				appendix.setText(appendix.getText().equals(getContext().getString(R.string.abbrev_east)) ? getContext().getString(R.string.abbrev_west) : getContext().getString(R.string.abbrev_east));
			}
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		if (picker.getId() == R.id.degreePicker) {
			// Moving onto or away from the maximum degree resets minutes and seconds to 0.
			if (oldVal == degreePicker.getMaxValue() || newVal == degreePicker.getMaxValue()) {
				minutePicker.setValue(0);
				secondPicker.setValue(0);
			}
		} else if (picker.getId() == R.id.minutePicker ||
				picker.getId() == R.id.secondPicker) {
			// A minute or second change while the degree sits at the maximum is undone at once, so
			// nothing past 30°00'00" can be picked.
			if (degreePicker.getValue() == degreePicker.getMaxValue()) {
				minutePicker.setValue(0);
				secondPicker.setValue(0);
			}
		}
	}
}
