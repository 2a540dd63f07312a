/*
 * A compact view that lists, as comma-separated names, every planet selected in any of four bit
 * masks (radix and aspectarian for each of two charts), and opens a two-chart picker dialog on any
 * tap. setPicked stores each mask twice, once as the shown value and once as a reference.
 * setBirthtimeUnkown then clears or restores the time-dependent points in the shown masks from
 * those references. writePlanets rebuilds the text after either call, and the dialog's choices
 * reach the caller only through the Callback on dismiss, so setCallback must come before the first
 * tap.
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
import de.belbenex.dialogs.DialogObjectsPickerDouble;

public class PickerPlanetsDouble extends LinearLayout implements View.OnClickListener {
    /**
     * Each int is a bit mask in which bit n stands for the planet whose getPlanetId() is n; the
     * show masks are what the text and the dialog use, and the ref masks keep the last values
     * passed to setPicked.
     */
    private int showPlanetsRadix1, showPlanetsRadix2, refPlanetsRadix1, refPlanetsRadix2, showPlanetsAspectarian1, showPlanetsAspectarian2, refPlanetsAspectarian1, refPlanetsAspectarian2;
    private TextView xpHeadline;
    private TextView xpPlanets;
    /**
     * Handed only to the picker dialog; the text views here keep their layout font.
     */
    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);
    private PickerPlanetsDouble.Callback callback;
    private boolean timeUnknown1;
    private boolean timeUnknown2;

    public PickerPlanetsDouble(Context context) {
        super(context);
        createView();
        setOnClickListener(this);
    }

    public PickerPlanetsDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
        setOnClickListener(this);
    }

    public PickerPlanetsDouble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public void setPicked(int selectedPlanetsRadix1, int selectedPlanetsAspectarian1, int selectedPlanetsRadix2, int selectedPlanetsAspectarian2) {
        showPlanetsRadix1 = selectedPlanetsRadix1;
        showPlanetsRadix2 = selectedPlanetsRadix2;
        showPlanetsAspectarian1 = selectedPlanetsAspectarian1;
        showPlanetsAspectarian2 = selectedPlanetsAspectarian2;
        refPlanetsRadix1 = selectedPlanetsRadix1;
        refPlanetsRadix2 = selectedPlanetsRadix2;
        refPlanetsAspectarian1 = selectedPlanetsAspectarian1;
        refPlanetsAspectarian2 = selectedPlanetsAspectarian2;
        writePlanets();
    }

    /**
     * Walks AW.PLANETS in declaration order and appends a name when its bit is set in at least one
     * of the four shown masks, so a planet picked in several masks appears once. Nothing is
     * rebuilt while the text view is not VISIBLE.
     */
    private void writePlanets() {
        if (xpPlanets.getVisibility() == VISIBLE) {
            StringBuilder s = new StringBuilder();
            for (AW.PLANETS planet : AW.PLANETS.values()) {
                if (((showPlanetsRadix1 & (1 << planet.getPlanetId())) != 0)
                        || ((showPlanetsAspectarian1 & (1 << planet.getPlanetId())) != 0)
                        || ((showPlanetsRadix2 & (1 << planet.getPlanetId())) != 0)
                        || ((showPlanetsAspectarian2 & (1 << planet.getPlanetId())) != 0)) {
                    s.append(getContext().getString(planet.getStrResId())).append(", ");
                }
            }
            // Drops the trailing ", "; with no planet selected the builder stays empty and the
            // text becomes an empty string.
            if (s.length() > 2)
                s = new StringBuilder(s.substring(0, s.length() - 2));
            xpPlanets.setText(s.toString());
        }
    }

    public void setVisibleXpPlanets(int visibility) {
        xpPlanets.setVisibility(visibility);
    }

    public void setVisibleXpHeadline(int visibility) {
        xpHeadline.setVisibility(visibility);
    }

    public void setCallback(PickerPlanetsDouble.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        showDialogPickerPlanets();
    }

    private void showDialogPickerPlanets() {
        // The dialog receives the shown masks, which already exclude points removed for an unknown
        // birth time.
        DialogObjectsPickerDouble dopd = new DialogObjectsPickerDouble(getContext(), Core.DIALOG_THEME_MATERIAL, typeface, showPlanetsRadix1, showPlanetsAspectarian1, showPlanetsRadix2, showPlanetsAspectarian2);
        dopd.setTimeunknown(timeUnknown1, timeUnknown2);
        dopd.setOnDismissListener(dialogInterface -> {
            // Runs on every dismissal and hands the dialog's four selections to the callback in
            // the same radix1, aspectarian1, radix2, aspectarian2 order as setPicked; this view's
            // own masks are not updated here.
            callback.setPickedPlanets(dopd.getSelectedObjectsRadix1(), dopd.getSelectedObjectsAspectarian1(), dopd.getSelectedObjectsRadix2(), dopd.getSelectedObjectsAspectarian2());
            dopd.buildPlanetItems();
        });
        dopd.show();
    }

    /**
     * The time-dependent points are adjusted first. writePlanets then redraws the text, while the
     * reference masks keep their values so the points can be restored later.
     */
    public void setBirthtimeUnkown(boolean timeUnknown1, boolean timeUnknown2) {
        this.timeUnknown1 = timeUnknown1;
        this.timeUnknown2 = timeUnknown2;
        setPlanetsTimeUnknown();
        writePlanets();
    }

    private void setPlanetsTimeUnknown() {
        int[] planets = {AW.PLANETS.AC.getPlanetId(), AW.PLANETS.IC.getPlanetId(), AW.PLANETS.DC.getPlanetId(), AW.PLANETS.MC.getPlanetId(),
                AW.PLANETS.GP.getPlanetId(), AW.PLANETS.Vertex.getPlanetId()

        };
        for (int timePlanet : planets) {
            int pow2 = 1 << timePlanet;
            // The first chart's masks follow timeUnknown1 and the second chart's follow
            // timeUnknown2, each compared with its own reference mask.
            showPlanetsRadix1 += getValue(pow2, timeUnknown1, showPlanetsRadix1, refPlanetsRadix1);
            showPlanetsAspectarian1 += getValue(pow2, timeUnknown1, showPlanetsAspectarian1, refPlanetsAspectarian1);
            showPlanetsRadix2 += getValue(pow2, timeUnknown2, showPlanetsRadix2, refPlanetsRadix2);
            showPlanetsAspectarian2 += getValue(pow2, timeUnknown2, showPlanetsAspectarian2, refPlanetsAspectarian2);
        }

    }

    /**
     * Returns the delta that clears or restores one bit. It is -pow2 when the time is unknown and
     * the bit is set, and +pow2 when the time is known, the reference has the bit and the shown
     * mask lacks it; otherwise it is 0. Because the bit's current state is checked first, adding
     * the delta never carries into another bit. Example: pow2 8 and shown 10 with unknown time
     * gives -8, leaving 2; known again with reference 10 gives +8, restoring 10.
     */
    private int getValue(int pow2, boolean unknownTime, int selectedPlanets, int refPlanets) {
        return ((unknownTime && ((selectedPlanets & pow2) != 0))
                || ((!unknownTime && ((refPlanets & pow2) != 0) && ((pow2 & selectedPlanets) == 0))))
                ? (unknownTime ? -pow2 : pow2) : 0;
    }

    public interface Callback {
        void setPickedPlanets(int selectedPlanetsRadix, int selectedPlanetsAspectarian, int selectedPlanetsRadix1, int selectedPlanetsAspectarian1);
    }
}
