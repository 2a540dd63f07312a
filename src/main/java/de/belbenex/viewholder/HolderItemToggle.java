/*
 * Binds a settings row that has an on/off switch, and for planet or aspect rows also a colored
 * glyph drawn in the supplied symbol typeface. bindValues sets the switch state before it attaches
 * the listener, and onCheckedChanged passes each later toggle to the adapter callback with the
 * row's current position.
 */
package de.belbenex.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

public class HolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    public TextView headline;
    public SwitchCompat switchButton;
    public AdapterSettingsDefault.Callback callback;
    public TextView itemChar;
    private final View divider;

    public HolderItemToggle(View view, Typeface typeface) {
        super(view);
        this.headline = view.findViewById(R.id.headline);
        this.divider = view.findViewById(R.id.divider);
        this.switchButton = view.findViewById(R.id.switchButton);
        this.itemChar = view.findViewById(R.id.itemChar);
        this.itemChar.setTypeface(typeface);

        // Keeping the holder out of the recycle pool means the one-way hide of itemChar in
        // bindValues never reaches a planet or aspect row.
        this.setIsRecyclable(false);
    }

    public void bindValues(AWListItem item, int pos) {
        this.headline.setText(item.itemName);

        // item.object must hold an AW.PLANETS for Planets rows and an AW.ASPECTS for Aspects rows,
        // or the cast fails. The glyph code is shown as a single char, and the content description
        // gives screen readers its name.
        if (item.key == Constants.KEYS.Planets) {
            AW.PLANETS planet = (AW.PLANETS) item.object;
            this.itemChar.setText(String.format("%c", (char) planet.getPlanetChar()));

            this.itemChar.setTextColor(planet.getPlanetColor());
            this.itemChar.setContentDescription(itemView.getContext().getString(planet.getStrResId()));
        } else if (item.key == Constants.KEYS.Aspects) {
            AW.ASPECTS aspect = (AW.ASPECTS) item.object;
            this.itemChar.setText(String.format("%c", (char) aspect.getAspectChar()));

            this.itemChar.setTextColor(aspect.getAspectColor());
            this.itemChar.setContentDescription(itemView.getContext().getString(aspect.getStrResId()));
        } else {
            this.itemChar.setVisibility(View.GONE);
        }

        this.switchButton.setTag(item);
        // setChecked runs before the listener is attached, so the first bind does not report a
        // change to the callback.
        this.switchButton.setChecked(item.isChecked);
        this.switchButton.setOnCheckedChangeListener(this);

        this.divider.setVisibility(pos);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A toggle is dropped when the holder has no adapter position or when no callback is set.
        int pos = getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            if (this.callback != null) {
                callback.setObjectChecked(pos, isChecked);
            }
        }
    }

}
