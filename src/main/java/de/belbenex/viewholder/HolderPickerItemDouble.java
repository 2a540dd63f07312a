/*
 * Binds one planet row of a two-chart picker list: a glyph, its name, and four toggles for the
 * radix and aspectarian choice of each chart. In builds other than PAID, two switches replace the
 * toggles. The constructor looks up the views once and swaps toggles for switches when needed.
 * bindValues copies the item's checked flags onto the controls and registers this holder or
 * lambdas as listeners. User changes come back through onCheckedChanged or the switch lambdas,
 * which pass the current binding adapter position and the pressed control to the adapter's
 * callback. onCheckedChanged uses callback directly, so callback must be assigned before any
 * toggle fires.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterPickerItemDouble;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.ImageViewToggleButton;

public class HolderPickerItemDouble extends RecyclerView.ViewHolder implements ImageViewToggleButton.ToggleButtonListener{
private static final String TAG = "HolderPickerItemDouble";

    public AdapterPickerItemDouble.Callback callback;
    private final View divider ;
    public TextView headline;
    public TextView itemChar;
    public ImageViewToggleButton toggleRadix1;
    public ImageViewToggleButton toggleRadix2;
    public ImageViewToggleButton toggleAspectarian1;
    public ImageViewToggleButton toggleAspectarian2;
    private final SwitchCompat switchButton1;
    private final SwitchCompat switchButton2;

    public HolderPickerItemDouble(View itemView, Typeface typeFace) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        headline = (TextView) itemView.findViewById(R.id.headline);
        itemChar = (TextView) itemView.findViewById(R.id.itemChar);
        toggleRadix1 = (ImageViewToggleButton) itemView.findViewById(R.id.toggleRadix1);
        toggleRadix2 = (ImageViewToggleButton) itemView.findViewById(R.id.toggleRadix2);
        toggleAspectarian1 = (ImageViewToggleButton) itemView.findViewById(R.id.toggleAspectarian1);
        toggleAspectarian2 = (ImageViewToggleButton) itemView.findViewById(R.id.toggleAspectarian2);
        switchButton1 = (SwitchCompat) itemView.findViewById(R.id.switchButton1);
        switchButton2 = (SwitchCompat) itemView.findViewById(R.id.switchButton2);
        itemChar.setTypeface(typeFace);
        // Recycling is off, so each holder keeps the views and listeners bound to its own item and
        // is not reused for another row.
        this.setIsRecyclable(false);

        // In any build other than PAID the four image toggles are removed from layout and both
        // switches are shown. bindValues still binds the hidden toggles, but only the switches can
        // be used.
        if(Constants.VERSION != Constants.TYPE.PAID){
            toggleAspectarian1.setVisibility(android.view.View.GONE);
            toggleAspectarian2.setVisibility(android.view.View.GONE);
            toggleRadix1.setVisibility(android.view.View.GONE);
            toggleRadix2.setVisibility(android.view.View.GONE);
            switchButton1.setVisibility(android.view.View.VISIBLE);
            switchButton2.setVisibility(android.view.View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    public void bindValues(AWListItem item, int dividerVisibility) {
        AW.PLANETS planet = item.planet;
        // The planet's char code is cast to char and formatted with %c, so the glyph is drawn in
        // the typeface given to the constructor.
        itemChar.setText(String.format("%c", (char) planet.getPlanetChar()));
        itemChar.setTextColor(planet.getPlanetColor());
        itemChar.setContentDescription(itemView.getContext().getString(planet.getStrResId()));
        headline.setText(itemView.getContext().getString(planet.getStrResId()));
        // Each toggle carries the whole item as its tag, so the item travels with the control
        // handed to the callback.
        toggleRadix1.setTag(item);
        toggleRadix1.setChecked(item.isCheckedRadix1);
        toggleRadix1.setToggleButtonListener(this);
        toggleRadix2.setTag(item);
        toggleRadix2.setChecked(item.isCheckedRadix2);
        toggleRadix2.setToggleButtonListener(this);
        toggleAspectarian1.setTag(item);
        toggleAspectarian1.setChecked(item.isCheckedAspectarian1);
        toggleAspectarian1.setToggleButtonListener(this);
        toggleAspectarian2.setTag(item);
        toggleAspectarian2.setChecked(item.isCheckedAspectarian2);
        toggleAspectarian2.setToggleButtonListener(this);

        if(Constants.VERSION != Constants.TYPE.PAID){
            switchButton1.setTag(item);
            switchButton2.setTag(item);
            // Both switches report to the same onSwitchToggle, and the adapter tells them apart by
            // the compoundButton it receives. The listener is attached before setChecked below, so
            // restoring a saved flag that differs from the current state triggers onSwitchToggle
            // during binding.
            switchButton1.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (callback != null) {
                    int adapterPosition = getBindingAdapterPosition();
                    callback.onSwitchToggle(adapterPosition, compoundButton);
                }
            });
            switchButton2.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (callback != null) {
                    int adapterPosition = getBindingAdapterPosition();
                    callback.onSwitchToggle(adapterPosition, compoundButton);
                }
            });

            // The switches mirror only the two radix flags; the aspectarian flags have no visible
            // control in this mode.
            switchButton1.setChecked(item.isCheckedRadix1);
            switchButton2.setChecked(item.isCheckedRadix2);
        }

        divider.setVisibility(dividerVisibility);
    }

    @Override
    public void onCheckedChanged(ImageViewToggleButton toggleButton) {
        // The position is read at click time, not stored at bind time, so it follows later changes
        // in the adapter. It is RecyclerView.NO_POSITION if the holder is no longer bound.
        int adapterPosition = getBindingAdapterPosition();
        // The pressed view is routed by its layout id: either aspectarian toggle goes to
        // onAspectarianClick, either radix toggle goes to onRadixClick, and any other id is
        // ignored.
        if(toggleButton.getId() ==  de.belbenex.astro.R.id.toggleAspectarian1 || toggleButton.getId() ==  de.belbenex.astro.R.id.toggleAspectarian2) {
            callback.onAspectarianClick(adapterPosition, toggleButton);
        } else if(toggleButton.getId() ==  de.belbenex.astro.R.id.toggleRadix1 || toggleButton.getId() ==  de.belbenex.astro.R.id.toggleRadix2) {
            callback.onRadixClick(adapterPosition, toggleButton);
        }
    }

}
