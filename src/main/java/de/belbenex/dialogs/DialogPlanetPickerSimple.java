/*
 * Offers a single-choice list of planets filtered by two visibility masks, and records the tapped
 * planet before closing. The constructor stores the current selection and both masks, then runs
 * setContent. That sizes the grid, builds rows through buildListItems and installs an adapter
 * whose callback stores the pick and dismisses. The caller reads the result with getSelected; if
 * the dialog closes without a tap, it still returns the value given to the constructor.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterItemCharPicker;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import java.util.ArrayList;

/**
 *
 * This Dialog can be used to show one planet to select.
 * It presents a list of planets split in groups.
 * AC, MC, DC, IC, Vertex and GP of the third group will not be shown,
 * and only objects shown in both Radix and Aspectarian are offered.
 *
 */
public class DialogPlanetPickerSimple extends Dialog {
    private final Context context;
    private final Typeface typeface;

    /**
     * Replaced only by the adapter callback.
     */
    private AW.PLANETS selected;
    private ArrayList<AWListItem> items;

    private RecyclerView recyclerView;
    /**
     * Bit-coded masks, one bit per planet id; a planet is listed only if its bit is set in both.
     */
    private final int showPlanetsRadix;
    private final int showPlanetsAspectarian;
    private int cols;

    public DialogPlanetPickerSimple(Context context, int themeResId, AW.PLANETS selected,
                                    int showPlanetsRadix, int showPlanetsAspectarian,
                                    Typeface typeface) {
        super(context, themeResId);

        this.context = context;
        this.selected = selected;
        this.typeface = typeface;
        this.showPlanetsRadix = showPlanetsRadix;
        this.showPlanetsAspectarian = showPlanetsAspectarian;
        setContent();
    }

    private void setContent() {
        this.setContentView(R.layout.dialog_recyclerview);

        ((TextView) this.findViewById(R.id.toolbarTitle)).setText(R.string.choosePlanet);

        cols = 1;

        int orientation = context.getResources().getConfiguration().orientation;
        int screenType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }

        // Switch to 2 columns in Landscape or on extra large Screen Devices
        if ( (orientation ==  Configuration.ORIENTATION_LANDSCAPE) || (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE) ) {
            // This test runs after the portrait one, so an extra large screen gets 2 columns even
            // in portrait.
            cols = 2;
        }

        // Must be assigned before buildListItems, which calls invalidate on it.
        recyclerView = this.findViewById(R.id.recyclerView);
        buildListItems();

        // The lambda parameter shadows the field, so the assignment below needs this.selected to
        // store the tapped planet.
        AdapterItemCharPicker adapter = new AdapterItemCharPicker(items, typeface, selected -> {
            this.selected = selected;
            recyclerView.invalidate();
            dismiss();
        });

        GridLayoutManager glm = new GridLayoutManager(getContext(), cols);
        // Headline rows get the full width of cols and planet rows one column each.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headlines span the full width
                return (adapter.getItemViewType(position) == 0) ? cols : 1;
            }
        });

        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
    }

    public void buildListItems() {
        items = new ArrayList<>();

        for(int group = 0; group < AW.headlinesPlanetGroups.length; group++) {
            // The headline is added before filtering, so a group whose planets all fail the tests
            // still shows its headline.
            items.add(new AWListItem(context.getString(AW.headlinesPlanetGroups[group]),0));
            for(int i = 0; i < (AW.groupedPlanets[group].length); i++) {
                // The exclusion applies only to group index 2; planets in other groups pass this
                // test and go straight to the mask check.
                if((group != 2) ||
                        ((AW.groupedPlanets[group][i] != AW.PLANETS.GP)      &&
                                (AW.groupedPlanets[group][i] != AW.PLANETS.Vertex)  &&
                                (AW.groupedPlanets[group][i] != AW.PLANETS.AC)      &&
                                (AW.groupedPlanets[group][i] != AW.PLANETS.IC)      &&
                                (AW.groupedPlanets[group][i] != AW.PLANETS.DC)      &&
                                (AW.groupedPlanets[group][i] != AW.PLANETS.MC))) {
                    // Only objects shown in both Radix and Aspectarian are offered
                    if(((showPlanetsRadix & (1 << AW.groupedPlanets[group][i].getPlanetId())) != 0) &&
                            ((1 << AW.groupedPlanets[group][i].getPlanetId()) & showPlanetsAspectarian) != 0 ) {
                        // Example: a planet with id 4 needs bit value 16 in both masks. A Radix
                        // mask of 16 with an Aspectarian mask of 0 drops it. Rows have item type 2
                        // and are marked if equal to the current selection.
                        items.add(new AWListItem(2,
                                context.getString(AW.groupedPlanets[group][i].getStrResId()),
                                AW.groupedPlanets[group][i],
                                (selected == AW.groupedPlanets[group][i])));
                    }
                }
            }
        }
        // Only redraws the view; the adapter is created afterwards from the finished list.
        recyclerView.invalidate();
    }

    public AW.PLANETS getSelected() {
        // Returns the tapped planet, or the constructor value if nothing was tapped.
        return selected;
    }
}
