/*
 * Shows house systems as a list and closes as soon as one is tapped; getSelected returns the
 * chosen value. The constructor stores the preselected system and runs setContent. That builds the
 * rows, sets the column count and wires an adapter whose click callback calls setSelected and then
 * dismisses. setSelected rebuilds every row so the selected flag follows the new choice, then
 * hands the new list to the adapter. Which rows appear depends on Constants.VERSION.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

public class DialogPickerHousesystem extends Dialog {
    private final Context context;
    private ArrayList<AWListItem> items;

    /**
     * Holds the constructor value until a row is tapped, so closing without a tap returns the
     * preselected system.
     */
    private AW.HOUSES selected;

    private AdapterSettingsDefault adapter;
    private int cols;

    public DialogPickerHousesystem(Context context, int themeResId, AW.HOUSES selected) {
        super(context, themeResId);

        this.context = context;
        this.selected = selected;

        setContent();
    }

    private void setContent() {
        // The rows are built before the view because they need only the context and the selection.
        buildHouseSystemItems();

        setContentView(R.layout.dialog_recyclerview);

        cols = 1;// We are starting in Portrait Mode with 1 column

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

        GridLayoutManager glm = new GridLayoutManager(getContext(), cols);
        // The lookup reads the adapter field, which is assigned before setAdapter, so it is in
        // place when the grid first lays out.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headlines span the full width
                return (adapter.getItemViewType(position) == 0) ? cols : 1;
            }
        });

        RecyclerView recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(glm);

        // Callback Methode for Click-Events; item type 0 is a headline
        AdapterSettingsDefault.Callback o = new AdapterSettingsDefault.Callback() {
            // Left empty; selection is handled only through onItemClick.
            @Override
            public void setObjectChecked(int position, boolean check) {
            }

            @Override
            public void onItemClick(int position) {
                // Tapping a headline does nothing; any other row holds an AW.HOUSES in its object
                // field.
                if (items.get(position).getItemType() != 0) {
                    // The rows are rebuilt before dismiss, so the adapter's list marks the new
                    // choice.
                    setSelected((AW.HOUSES)items.get(position).object);
                    dismiss();
                }
            }
        };

        // The font is looked up by family name; the typeface is not passed in by the caller.
        Typeface type = Typeface.create("Roboto", Typeface.NORMAL);
        adapter = new AdapterSettingsDefault(items, type, o);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Selects the given house system and rebuilds the list.
     *
     * @param selected the house system to select
     */
    public void setSelected(AW.HOUSES selected) {
        // setSelected relies on adapter, which exists once the constructor has run setContent.
        this.selected = selected;

        buildHouseSystemItems();

        // A new list object is passed, since buildHouseSystemItems replaces items rather than
        // editing it.
        adapter.setObjects(items);
    }

    public void buildHouseSystemItems() {
        items = new ArrayList<>();

            // In the FREE version only Placidus and Koch are offered, with no headline rows.
            if(Constants.VERSION == Constants.TYPE.FREE) {
                items.add(new AWListItem(4,
                        context.getString(AW.HOUSES.Placidus.getStrResID()),
                        AW.HOUSES.Placidus,
                        selected == AW.HOUSES.Placidus, 0, Constants.KEYS.Housesystem));
                items.add(new AWListItem(4,
                        context.getString(AW.HOUSES.Koch.getStrResID()),
                        AW.HOUSES.Koch,
                        selected == AW.HOUSES.Koch, 0, Constants.KEYS.Housesystem));
            } else {
                // Otherwise one headline per house group, followed by that group's systems, each
                // marked if it equals the current selection.
                for (int group = 0; group < AW.headlinesHouseGroups.length; group++) {
                    items.add(new AWListItem(context.getString(AW.headlinesHouseGroups[group]),
                            0));
                    for (int i = 0; i < (AW.groupedHouses[group].length); i++) {
                        // Item type 4 rows carry the string, the enum value as object, the
                        // selected flag and the Housesystem key.
                        items.add(new AWListItem(4,
                                context.getString(AW.groupedHouses[group][i].getStrResID()),
                                AW.groupedHouses[group][i],
                                selected == AW.groupedHouses[group][i], 0, Constants.KEYS.Housesystem));
                    }
                }
            }
    }

    public AW.HOUSES getSelected() {
        return selected;
    }
}
