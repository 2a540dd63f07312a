/*
 * A text view that shows the picked house system's symbol; a tap opens DialogPickerHousesystem
 * preselected with that system, and the dialog's selection is reported to the callback on dismiss.
 */
package de.belbenex.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.dialogs.DialogPickerHousesystem;

public class PickerHousesystem extends AppCompatTextView implements View.OnClickListener {
    private AW.HOUSES picked;
    private Callback callback;


    public interface Callback {
        void onHousesystemPicked(AW.HOUSES housesystem);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public PickerHousesystem(Context context) {
        super(context);

        setOnClickListener(this);
    }

    public PickerHousesystem(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);
    }

    public PickerHousesystem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnClickListener(this);
    }

    /**
     * Stores the system handed to the dialog and shows its getAafChar text. The dialog's choice
     * does not update either, so they change only through this method.
     */
    public void setPicked(AW.HOUSES picked) {
        this.picked = picked;
        setText(picked.getAafChar());
    }

    @Override
    public void onClick(View view) {
        showDialogPickerHousesystem();
    }

    private void showDialogPickerHousesystem() {
        DialogPickerHousesystem dialogPickerHousesystem = new DialogPickerHousesystem(getContext(), Core.DIALOG_THEME, picked);
        // Runs on every dismissal, so setCallback must be called before the first tap.
        dialogPickerHousesystem.setOnDismissListener(dialogInterface -> {
            callback.onHousesystemPicked(dialogPickerHousesystem.getSelected());
        });
        dialogPickerHousesystem.show();
    }

}
