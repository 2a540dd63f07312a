/*
 * A compound view that shows one aspect as three glyphs, first planet, aspect symbol and second
 * planet, each colored and given a spoken description, with an optional divider. Every constructor
 * inflates transit_item into this layout and caches the four child views, so setAspect can be
 * called right after construction.
 */
package de.belbenex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import de.belbenex.astro.R;
import de.belbenex.astrolib.models.Aspect;

public class TransitItem extends LinearLayout {

    private TextView planet1, planet2, aspect;
    private View divider;

    public TransitItem(Context context) {
        super(context);
        createView();
    }

    public TransitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public TransitItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TransitItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createView();
    }


    private void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated children part of this LinearLayout, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.transit_item, this, true);
        planet1 = findViewById(R.id.planet1);
        planet2 = findViewById(R.id.planet2);
        aspect = findViewById(R.id.aspect);
        divider = findViewById(R.id.divider);
    }

    public void setAspect(Aspect a, Typeface tf, int division) {
        // used fonts
        planet1.setTypeface(tf);
        planet2.setTypeface(tf);
        aspect.setTypeface(tf);

        // The glyph code from the planet enum is cast to char and shown as a single character in
        // the given typeface.
        planet1.setText(String.format("%c", (char) a.getPlanet1().getPlanetEnum().getPlanetChar()));
        planet1.setTextColor(a.getPlanet1().getPlanetEnum().getPlanetColor());
        // Set description for blind people
        planet1.setContentDescription(getContext().getString(a.getPlanet1().getPlanetEnum().getStrResId()));

        aspect.setText(String.format("%c", (char) a.getAspectEnum().getAspectChar()));
        aspect.setTextColor(a.getAspectEnum().getAspectColor());
        // Set description for blind people
        aspect.setContentDescription(getContext().getString(a.getAspectEnum().getStrResId()));

        planet2.setText(String.format("%c", (char) a.getPlanet2().getPlanetEnum().getPlanetChar()));
        planet2.setTextColor(a.getPlanet2().getPlanetEnum().getPlanetColor());
        // Set description for blind people
        planet2.setContentDescription(getContext().getString(a.getPlanet2().getPlanetEnum().getStrResId()));

        // division goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
        divider.setVisibility(division);
    }
}
