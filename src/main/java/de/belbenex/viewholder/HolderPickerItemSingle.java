/*
 * Binds one row of a single-chart picker list that shows either an aspect or a planet, chosen by
 * the item's key. The row has one radix toggle and one aspectarian toggle, or a single switch in
 * builds other than PAID. bindValues stores the item's key, radix key and aspectarian key in
 * fields. Every callback from the toggles or the switch passes those three values along with the
 * adapter position and the pressed control. The fields are overwritten on each bind, so callbacks
 * report the keys of the item most recently bound.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterPickerItemSingle;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.ImageViewToggleButton;

public class HolderPickerItemSingle extends RecyclerView.ViewHolder implements ImageViewToggleButton.ToggleButtonListener{
private static final String TAG = "HolderPickerItemSingle";
    public AdapterPickerItemSingle.Callback callback;
    private final View divider ;
    private final SwitchCompat switchButton;
    public ImageViewToggleButton toggleAspectarian;
    public ImageViewToggleButton toggleRadix;
    public TextView headline;
    public TextView itemChar;
    /**
     * These three keys are set in bindValues and are null until the first bind.
     */
    private Constants.KEYS key;
    private Constants.KEYS radixKey;
    private Constants.KEYS aspectarianKey;


    public HolderPickerItemSingle(View itemView, Typeface typeFace) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        toggleAspectarian = (ImageViewToggleButton) itemView.findViewById(R.id.toggleAspectarian);
        toggleRadix = (ImageViewToggleButton) itemView.findViewById(R.id.toggleRadix);
        switchButton = (SwitchCompat) itemView.findViewById(R.id.switchButton);
        headline = (TextView) itemView.findViewById(R.id.headline);
        itemChar = (TextView) itemView.findViewById(R.id.itemChar);
        itemChar.setTypeface(typeFace);
        this.setIsRecyclable(false);

        if(Constants.VERSION != Constants.TYPE.PAID) {
            toggleAspectarian.setVisibility(android.view.View.GONE);
            toggleRadix.setVisibility(android.view.View.GONE);
            switchButton.setVisibility(android.view.View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    public void bindValues(AWListItem listItem, int dividerVisibility) {
        // The item's key is cast to the KEYS enum. A key other than Aspects or Planets leaves the
        // glyph and headline text untouched.
        key = (Constants.KEYS)listItem.key;
        radixKey = listItem.radixObjects;
        aspectarianKey = listItem.aspectarianObjects;

        if(key == Constants.KEYS.Aspects) {
            AW.ASPECTS aspect = listItem.aspect;
            itemChar.setText(String.format("%c", (char)aspect.getAspectChar()));
            itemChar.setTextColor(aspect.getAspectColor());
            itemChar.setContentDescription(itemView.getContext().getString(aspect.getStrResId()));
            headline.setText(itemView.getContext().getString(aspect.getStrResId()));
        } else if(key == Constants.KEYS.Planets) {
            AW.PLANETS planet = listItem.planet;
            itemChar.setText(String.format("%c", (char)planet.getPlanetChar()));
            itemChar.setTextColor(planet.getPlanetColor());
            itemChar.setContentDescription(itemView.getContext().getString(planet.getStrResId()));
            headline.setText(itemView.getContext().getString(planet.getStrResId()));

        }

        // isChecked1 drives the radix toggle and isChecked2 drives the aspectarian toggle; both
        // toggles carry the item as their tag.
        toggleRadix.setTag(listItem);
        toggleRadix.setToggleButtonListener(this);
        toggleRadix.setChecked(listItem.isChecked1);

        toggleAspectarian.setTag(listItem);
        toggleAspectarian.setToggleButtonListener(this);
        toggleAspectarian.setChecked(listItem.isChecked2);

        if(Constants.VERSION != Constants.TYPE.PAID) {
            switchButton.setTag(listItem);
            // The lambda reads the key fields when it runs, not when it is created. It is attached
            // before setChecked below, so restoring isChecked1 can call onSwitchToggle during
            // binding.
            switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (callback != null) {
                    int adapterPosition = getBindingAdapterPosition();
                    callback.onSwitchToggle(adapterPosition, compoundButton, key, radixKey, aspectarianKey);
                }
            });

            // The single switch mirrors only isChecked1, the radix flag.
            switchButton.setChecked(listItem.isChecked1);
        }

        divider.setVisibility(dividerVisibility);
    }

@Override
    public void onCheckedChanged(ImageViewToggleButton toggleButton) {
        // Without a callback the change is dropped. Otherwise the id of the pressed toggle picks
        // the callback that receives the position and the three stored keys.
        if(callback != null) {
            int adapterPosition = getBindingAdapterPosition();

            if (toggleButton.getId() == de.belbenex.astro.R.id.toggleAspectarian) {
                callback.onAspectarianClick(adapterPosition, toggleButton, key, radixKey, aspectarianKey);
            } else if (toggleButton.getId() == de.belbenex.astro.R.id.toggleRadix) {
                callback.onRadixClick(adapterPosition, toggleButton, key, radixKey, aspectarianKey);
            }
        }
    }



}
