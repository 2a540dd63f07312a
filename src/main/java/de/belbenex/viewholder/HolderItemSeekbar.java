/*
 * Edits one whole-number planet weight from 0 to 20 with a seek bar and mirrors it in a label. The
 * defaultValues flag passed to bindValues decides whether the planet's plain value or its house
 * value is shown and written. A user drag stores the progress directly into that value, both on
 * the item's planet and on the planet constant found by its id.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderItemSeekbar extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {

    private final TextView itemName;
    private final TextView txtValue;
    private final TextView itemChar;
    private final SeekBar seekValue;
    private boolean defaultValues;


    public HolderItemSeekbar(View itemView, Typeface tf) {
        super(itemView);
        itemName = itemView.findViewById(R.id.itemName);
        txtValue = itemView.findViewById(R.id.txtValue);
        itemChar = itemView.findViewById(R.id.itemChar);
        itemChar.setTypeface(tf);
        seekValue = itemView.findViewById(R.id.seekValue);
        // One step per unit, so progress equals the stored value from 0 to 20.
        seekValue.setMax(20);
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(AWListItem item, boolean defaultValues) {
        // Detaching the listener first means the progress set below cannot reach onProgressChanged
        // for this row.
        seekValue.setOnSeekBarChangeListener(null);
        this.defaultValues = defaultValues;
        AW.PLANETS planet = (AW.PLANETS) item.object;
        itemName.setText(itemView.getContext().getString(planet.getStrResId()));
        txtValue.setText(defaultValues ? String.valueOf(planet.getPlanetValue()) : String.valueOf(planet.getPlanetHouseValue()));
        itemChar.setText(String.format("%c", (char) planet.getPlanetChar()));
        itemChar.setTextColor(planet.getPlanetColor());
        itemChar.setContentDescription(itemView.getContext().getString(planet.getStrResId()));
        // Progress comes from the same value as the label, so both start in step.
        seekValue.setProgress(defaultValues ? planet.getPlanetValue() : planet.getPlanetHouseValue());
        seekValue.setOnSeekBarChangeListener(this);

        seekValue.setTag(item);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write values; progress set from code arrives with fromUser false.
        if (fromUser) {
            AWListItem entry = (AWListItem) seekBar.getTag();
            AW.PLANETS planet = (AW.PLANETS) entry.object;
            if (defaultValues) {
                planet.setPlanetValue(progress);
                // Also writes to the AW.PLANETS constant at index planetId, which must be a valid
                // position in values() or the array access throws.
                AW.PLANETS.values()[planet.getPlanetId()].setPlanetValue(progress);
            } else {
                planet.setPlanetHouseValue(progress);
                AW.PLANETS.values()[planet.getPlanetId()].setPlanetHouseValue(progress);
            }
            // The label shows the integer progress directly, for example 7 as "7".
            txtValue.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
