/*
 * A compound view listing the planets selected in two bitmasks, one for radix and one for
 * aspectarian; the bit at a planet's id marks it as selected. setPicked stores the masks and
 * rewrites the list. A tap opens DialogObjectsPicker with these masks and passes its result to the
 * callback. setBirthtimeUnkown clears or restores the bits of the AW.SENSITIVES planets, using the
 * ref fields, which remember the masks last given to setPicked.
 */
package de.belbenex.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogObjectsPicker;

public class PickerPlanets extends LinearLayout implements View.OnClickListener {

    /**
     * The show masks drive the list and the dialog; the ref masks keep what setPicked was last
     * given, so bits removed for an unknown time can be put back.
     */
    private int showPlanetsAspectarian;
    private int showPlanetsRadix;
    private int refPlanetsAspectarian;
    private int refPlanetsRadix;
    private TextView xpHeadline;
    private TextView xpPlanets;
    private Callback callback;
    private Typeface typeface;
    private boolean timeUnknown;

    public PickerPlanets(Context context) {
        super(context);

        typeface = Typeface.create("Roboto", Typeface.NORMAL);
        createView();
        setOnClickListener(this);
    }

    public PickerPlanets(Context context, AttributeSet attrs) {
        super(context, attrs);

        typeface = Typeface.create("Roboto", Typeface.NORMAL);
        createView();
        setOnClickListener(this);
    }

    public PickerPlanets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        typeface = Typeface.create("Roboto", Typeface.NORMAL);
        createView();
        setOnClickListener(this);
    }

    private void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.picker_planets, this, true);
        xpHeadline = findViewById(R.id.xpHeadline);
        xpPlanets = findViewById(R.id.xpPlanets);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Both show and ref masks take the new values, so bits cleared earlier for an unknown birth
     * time are forgotten. Text is written only while xpPlanets is visible.
     */
    public void setPicked(int radix, int aspectarian) {
        showPlanetsRadix = radix;
        showPlanetsAspectarian = aspectarian;
        refPlanetsRadix = radix;
        refPlanetsAspectarian = aspectarian;
        if (radix == 0 && aspectarian == 0 && xpPlanets.getVisibility() == View.VISIBLE)
            xpPlanets.setText(R.string.no_planets_selected);
        else
            writePlanets();
    }

    private void writePlanets() {
        if (xpPlanets.getVisibility() == View.VISIBLE) {
            String xpPlanetsStr;
            StringBuilder planetsString = new StringBuilder();
            for (AW.PLANETS planet : AW.PLANETS.values()) {
                // Ids must stay below 32, because Java uses only five bits of an int shift
                // distance. Example: bits 0 and 2 set in either mask yield those two names joined
                // by a comma and space.
                if ((showPlanetsRadix & (1 << (planet.getPlanetId()))) != 0 || (showPlanetsAspectarian & (1 << (planet.getPlanetId()))) != 0) {

                    planetsString.append(getContext().getString(planet.getStrResId()));
                    planetsString.append(", ");
                }
            }
            xpPlanetsStr = planetsString.toString();
            // Drops the trailing comma and space; an empty selection leaves an empty string.
            if (xpPlanetsStr.length() > 2)
                xpPlanetsStr = xpPlanetsStr.substring(0, xpPlanetsStr.length() - 2);
            xpPlanets.setText(xpPlanetsStr);
        }
    }


    public void setVisibleXpPlanets(int visibility) {
        xpPlanets.setVisibility(visibility);
    }

    public void setVisibleXpHeadline(int visibility) {
        xpHeadline.setVisibility(visibility);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        showDialogPickerPlanets();
    }

    private void showDialogPickerPlanets() {
        DialogObjectsPicker dialogObjectPicker = new DialogObjectsPicker(getContext(), Core.DIALOG_THEME_MATERIAL, typeface, Constants.KEYS.Planets, showPlanetsRadix, showPlanetsAspectarian);
        dialogObjectPicker.setTimeunknown(timeUnknown);
        // The masks held by this view are not changed here; they change only when setPicked is
        // called.
        dialogObjectPicker.setOnDismissListener(dialogInterface -> {
            callback.setPickedPlanets(dialogObjectPicker.getSelectedObjectsRadix(), dialogObjectPicker.getSelectedObjectsAspectarian());
            dialogObjectPicker.buildPlanetItems();
        });
        dialogObjectPicker.show();
    }

    /**
     * setPicked overwrites the ref masks with the reduced show masks, so the ref masks are saved
     * first and restored afterwards. Without this, switching back to a known time could not
     * restore the removed bits.
     */
    public void setBirthtimeUnkown(boolean timeUnknown) {
        this.timeUnknown = timeUnknown;
        setPlanetsTimeUnknown();
        int radixRef = refPlanetsRadix;
        int aspectarianRef = refPlanetsAspectarian;
        setPicked(showPlanetsRadix, showPlanetsAspectarian);
        refPlanetsRadix = radixRef;
        refPlanetsAspectarian = aspectarianRef;
    }

    /**
     * Subtracting a bit clears it and adding sets it, so each branch checks the bit's current
     * state first. Example: with bitmask 8 and radix 12, an unknown time gives 12 - 8 = 4;
     * switching back adds 8 only because ref still has that bit, giving 12 again.
     */
    private void setPlanetsTimeUnknown() {
        for (AW.PLANETS bUnknown : AW.SENSITIVES) {
            int bitmask = 1 << bUnknown.getPlanetId();
            int toggleBit = timeUnknown ? bitmask * -1 : bitmask;

            if ((timeUnknown && (showPlanetsRadix & bitmask) != 0) || (!timeUnknown && (refPlanetsRadix & bitmask) != 0 && (showPlanetsRadix & bitmask) == 0))
                showPlanetsRadix += toggleBit;

            if ((timeUnknown && (showPlanetsAspectarian & bitmask) != 0) || (!timeUnknown && (refPlanetsAspectarian & bitmask) != 0 && (showPlanetsAspectarian & bitmask) == 0))
                showPlanetsAspectarian += toggleBit;
        }
    }

    public interface Callback {
        void setPickedPlanets(int radix, int aspectarian);
    }

    public int getShowPlanetsAspectarian() {
        return showPlanetsAspectarian;
    }

    public int getShowPlanetsRadix() {
        return showPlanetsRadix;
    }
}
