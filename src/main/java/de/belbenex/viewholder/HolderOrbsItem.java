/*
 * Binds one orb settings row as a name and a colored glyph in the symbol typeface, and on tap
 * opens a dialog to edit that item's orb values. The int given to bindValues is kept in orbisList
 * and passed to the dialog together with the tagged item and the typeface.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.settings.DialogSettingsOrbsValues;

public class HolderOrbsItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private final Typeface typeface;
    private final TextView itemName;
    private final TextView itemChar;
    private int orbisList;

    public HolderOrbsItem(Context context, View view, Typeface typeface) {
        super(view);
        this.context = context;
        this.typeface = typeface;
        this.itemName = view.findViewById(R.id.itemName);
        this.itemChar = view.findViewById(R.id.itemChar);
        this.itemChar.setTypeface(typeface);
    }

    public void bindValues(AWListItem item, int value) {
        // Stored on each bind, so a tap always uses the value from this holder's latest bind.
        this.orbisList = value;
        this.itemName.setText(item.itemName);
        this.itemChar.setText(item.itemChar);
        this.itemChar.setTextColor(item.itemColor);
        this.itemChar.setContentDescription(item.itemName);

        this.itemView.setTag(item);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AWListItem item = (AWListItem) view.getTag();
        // The dialog is shown without a dismiss listener, so this row's text is not refreshed from
        // it.
        DialogSettingsOrbsValues dialog = new DialogSettingsOrbsValues(this.context, Core.DIALOG_THEME, item, this.orbisList, this.typeface);
        dialog.show();
    }

}
