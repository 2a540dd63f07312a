/*
 * Shows one planet glyph in a square grid cell whose side and font size, both in pixels, come from
 * the caller; the cell background is resized to gridSize by gridSize. The two bindValues overloads
 * differ only in colour: one uses the planet's own colour, the other a colour given by the caller.
 */
package de.belbenex.viewholder;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderPlanet extends RecyclerView.ViewHolder{

    private final TextView planetChar;


    public HolderPlanet(View itemView, int gridSize, int fontSize, Typeface typeFace) {
        super(itemView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gridSize, gridSize);
        RelativeLayout gridBg = (RelativeLayout)itemView.findViewById(R.id.aspect_grid_bg);
        planetChar = (TextView) itemView.findViewById(R.id.aspect_grid);
        // fontSize is applied as raw pixels, not as scaled sp.
        planetChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        planetChar.setTypeface(typeFace);
        gridBg.setLayoutParams(params);

        this.setIsRecyclable(false);
    }

    public void bindValues(AW.PLANETS planet) {
        planetChar.setText(String.format("%c", (char)planet.getPlanetChar()));
        planetChar.setTextColor(planet.getPlanetColor());
    }

    public void bindValues(AW.PLANETS planet, int color) {
        planetChar.setText(String.format("%c", (char)planet.getPlanetChar()));
        planetChar.setTextColor(color);
    }

}
