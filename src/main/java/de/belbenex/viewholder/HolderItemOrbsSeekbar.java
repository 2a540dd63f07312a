/*
 * Edits one orb value from 0.0 to 10.0 through a seek bar and a text field that are kept in step.
 * bindValues records which orb list and planet the row belongs to, and fills both controls while
 * their listeners are detached. A user drag writes the new orb into the orb sets of every chart
 * type in that list and echoes it into the text. Typed text is parsed, limited and pushed back to
 * the seek bar. The seek bar holds tenths, so progress 37 means an orb of 3.7.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.OrbsetPlanetValueModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class HolderItemOrbsSeekbar extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener, TextWatcher {
    private final TextView itemName;
    private final TextView txtValue;
    private final TextView itemChar;
    private final SeekBar seekValue;
    /**
     * Selects which group of chart types a drag writes: 0, 1 or 2. Any other value updates no orb
     * set but still updates the text.
     */
    private int orbisList;
    private final Context context;
    private int planetID;
    /**
     * While true, afterTextChanged ignores text changes; it is raised around that method's own
     * setText so the nested callback returns at once.
     */
    private boolean init = true;

    public HolderItemOrbsSeekbar(Context context, View itemView, Typeface tf) {
        super(itemView);
        this.context = context;
        itemName = itemView.findViewById(R.id.itemName);
        txtValue = itemView.findViewById(R.id.txtValue);
        itemChar = itemView.findViewById(R.id.itemChar);
        itemChar.setTypeface(tf);
        seekValue = itemView.findViewById(R.id.seekValue);
        // 100 steps of 0.1 cover orbs from 0.0 to 10.0.
        seekValue.setMax(100);
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(AWListItem item, int orbisList, int planetID) {
        // Listeners are removed while the controls are filled so the bound values are not written
        // back. The text always uses a dot, for example "2.5".
        seekValue.setOnSeekBarChangeListener(null);
        this.orbisList = orbisList;
        this.planetID = planetID;

        itemName.setText(item.itemName);
        txtValue.removeTextChangedListener(this);
        txtValue.setText(String.format(Locale.US, "%.1f", item.seekValue));
        txtValue.addTextChangedListener(this);
        itemChar.setText(item.itemChar);
        itemChar.setTextColor(item.itemColor);
        itemChar.setContentDescription(item.itemName);
        // 2.5 becomes progress 25; the cast truncates, so any fraction finer than a tenth is
        // dropped.
        seekValue.setProgress((int) (item.seekValue * 10));
        seekValue.setOnSeekBarChangeListener(this);
        // The item tag tells onProgressChanged which orb index to write.
        seekValue.setTag(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            AWListItem entry = (AWListItem) seekBar.getTag();
            // Progress 37 becomes 3.7 as a float and is widened to double when stored.
            double newVal = progress / 10.0f;
            entry.seekValue = newVal;

            // apply the orb to every chart type sharing this orb list
            switch (orbisList) {
                // planetID picks the planet's entry in each orb set's base list and entry.itemID
                // picks the orb within it; both must be valid indexes for every chart type in the
                // group.
                case 0 -> {
                    ((OrbsetPlanetValueModel) Core.RADIX.Natal.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.AstroTime.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.MirrorPoints.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                }
                case 1 -> {
                    ((OrbsetPlanetValueModel) Core.RADIX.Transit.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.Solar.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.Progression.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.PlanetArcDirection.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.DegreeDirection.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                }
                case 2 -> {
                    ((OrbsetPlanetValueModel) Core.RADIX.Synastry.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.Combine.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                    ((OrbsetPlanetValueModel) Core.RADIX.Composit.getOrbSet().getBase().get(planetID)).getOrbs().set(entry.itemID, newVal);
                }
            }

            // Echoes the value with a dot separator; while init is true, the text watcher leaves
            // this write alone.
            txtValue.setText(String.format(Locale.US, "%.1f", newVal));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!init) {
            // Parses in the default locale and reformats the limited value the same way; for
            // example, "12,5" in a comma locale becomes 2.5.
            float toFloat = normalizedInput(s.toString());
            init = true;
            txtValue.setText(String.format(Locale.getDefault(), "%.1f", toFloat));
            init = false;
            // Progress set from code arrives with fromUser false, so this path does not write the
            // orb sets.
            seekValue.setProgress((int) (toFloat * 10));
        }
    }

    private float normalizedInput(String input) {
        float numDouble;
        NumberFormat nf = DecimalFormat.getInstance(Locale.getDefault());
        try {
            Number num = nf.parse(input);
            numDouble = num != null ? num.floatValue() : 0;
        } catch (ParseException e) {
            // Fallback for text the locale parser rejects, such as an empty string: commas become
            // dots for Float.parseFloat, and if that also fails a NumberFormatException
            // propagates.
            numDouble = Float.parseFloat(input.replaceAll(",", "."));
        }

        // The toast only warns; the value is still limited and returned.
        if (numDouble > 10 || numDouble < 0) {
            Toast.makeText(context, context.getString(R.string.maximum_orb), Toast.LENGTH_SHORT).show();
        }
        // Values above 10 are reduced by 10 until they are at most 10, for example 23.5 to 13.5 to
        // 3.5. Negative values pass unchanged, and setProgress clamps them to 0.
        while (numDouble > 10) {
            numDouble -= 10;
        }
        return numDouble;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


}
