/*
 * Lets the user edit, for one planet, the orb of each aspect within one of three orb lists. Rows
 * are built per aspect group: a header, then one seekbar row per aspect, seeded from the orb set
 * of the list's first chart type. The adapter receives the planet id and list index so it can
 * apply changes. On dismiss, the orb set of each chart type in that list is written to Firestore
 * under the orb set's own id.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsOrbsValues;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;

import java.util.ArrayList;

/**
 * Orb of every aspect for one planet (item.itemID) in one orb list. The seekbars change the orb
 * sets in memory; closing the dialog saves the list's orb sets to users/{uid}/usersets.
 */
public class DialogSettingsOrbsValues extends Dialog {

    /**
     * The chart types sharing orb list 0 (radix), 1 (forecast) and 2 (comparisons), as
     * HolderItemOrbsSeekbar writes them.
     */
    static final Core.RADIX[][] ORB_LISTS = {
            {Core.RADIX.Natal, Core.RADIX.AstroTime, Core.RADIX.MirrorPoints},
            {Core.RADIX.Transit, Core.RADIX.Solar, Core.RADIX.Progression, Core.RADIX.PlanetArcDirection, Core.RADIX.DegreeDirection},
            {Core.RADIX.Synastry, Core.RADIX.Combine, Core.RADIX.Composit}};

    public DialogSettingsOrbsValues(Context context, int theme, AWListItem item, int orbisList, Typeface typeface) {
        super(context, theme);
        setContentView(R.layout.dialog_recyclerview);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(item.itemName);

        // Initial values come only from the list's first chart type; list 1, for example, reads
        // Transit's orb set. An orbisList outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        OrbSetModel orbSet = ORB_LISTS[orbisList][0].getOrbSet();
        ArrayList<AWListItem> items = new ArrayList<>();
        for (int i = 0; i < AW.groupedAspects.length; i++) {
            items.add(new AWListItem(context.getString(AW.headlinesAspectGroups[i]), AWListItem.TYPE_HEADER));
            for (AW.ASPECTS aspect : AW.groupedAspects[i]) {
                AWListItem row = new AWListItem(aspect.getAspectId(), String.format("%c", (char) aspect.getAspectChar()),
                        context.getString(aspect.getStrResId()), aspect.getAspectColor(), AWListItem.TYPE_ITEM_SEEKBAR);
                // The seekbar starts at the stored orb for this planet id and aspect id.
                row.seekValue = orbSet.getOrbForPlanetAndAspect(item.itemID, aspect.getAspectId());
                items.add(row);
            }
        }
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new AdapterSettingsOrbsValues(typeface, items, item.itemID, orbisList));

        // With no signed-in user nothing is written, and the edits remain only in the in-memory
        // orb sets.
        setOnDismissListener(dialog -> {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) return;
            // Each chart type's orb set is written on its own, and set() replaces the document
            // with that id.
            for (Core.RADIX radix : ORB_LISTS[orbisList]) {
                FirebaseFirestore.getInstance().collection("users").document(user.getUid())
                        .collection("usersets").document(radix.getOrbSet().getId()).set(radix.getOrbSet());
            }
        });
    }
}
