/*
 * Edits a signed time offset held in milliseconds through a sign label and hour and minute
 * pickers, and converts it back on request. The constructor splits the incoming offset into sign,
 * whole hours and remaining minutes. Tapping the sign flips it, and apply only closes the dialog,
 * so the caller reads getOffset afterwards.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.belbenex.astro.R;

/**
 *
 * This Dialog allows you to set up the offset-correction for none typical Timezones.
 *
 */
public class DialogOffsetCorrection extends Dialog {

    /**
     * The label text itself stores the sign; getOffset compares it with "-".
     */
    private final TextView offsetPreSign;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public DialogOffsetCorrection(final Context context, final int theme, int offsetCorrection) {
        super(context, theme);

        setContentView(R.layout.dialog_offset_correction);

        ((TextView) this.findViewById(R.id.toolbarTitle)).setText(R.string.offsetCorrection);

        offsetPreSign = this.findViewById(R.id.offsetPreSign);
        // A zero offset shows "+".
        offsetPreSign.setText((offsetCorrection < 0) ? "-" : "+");
        offsetPreSign.setOnClickListener(
                v -> {
                    if(offsetPreSign.getText().equals("-")) offsetPreSign.setText("+");
                    else offsetPreSign.setText("-");
                });

        this.findViewById(R.id.apply).setOnClickListener(
                v -> {
                    dismiss();
                });

        hourPicker = this.findViewById(R.id.offsetHourPicker);
        // Hours are limited to 0 to 14 and minutes to 0 to 59.
        hourPicker.setMaxValue(14);
        hourPicker.setMinValue(0);
        hourPicker.setValue(getHourOf(offsetCorrection));

        minutePicker = this.findViewById(R.id.offsetMinutePicker);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(getMinutesWithoutHoursOf(offsetCorrection));
    }

    private int getHourOf(int offset) {
        // Integer division truncates toward zero before abs, for example -19800000 ms gives
        // abs(-5) = 5 hours.
        return Math.abs(offset / (1000 * 60 * 60));
    }

    private int getMinutesWithoutHoursOf(int offset) {
        // Example -19800000 ms: -330 minutes, -330 % 60 = -30, abs gives 30.
        return Math.abs((offset / (1000 * 60)) % 60);
    }

    /**
     *
     * @return - The offset in milliseconds
     */
    public int getOffset() {
        // Example with sign "-", 5 hours and 30 minutes: -((5 * 60) + 30) * 60 * 1000 = -19800000
        // ms, the value the pickers were filled from.
        return ((offsetPreSign.getText().equals("-")) ?
                -((hourPicker.getValue() * 60) + minutePicker.getValue()) * 60 * 1000 :
                ((hourPicker.getValue() * 60) + minutePicker.getValue()) * 60 * 1000);
    }
}
