/*
 * Shows a settings option whose icon is visible only while the option is checked, and passes taps
 * on the row as an integer tag to a callback set from outside.
 */
package de.belbenex.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;

public class HolderIconItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    @NonNull private final TextView itemName;
    @NonNull private final ImageView itemIcon;
    @NonNull private final View divider;

    /**
     * Public and assigned by the owning adapter; while it is null, clicks are ignored.
     */
    public AdapterSettingsDefault.Callback callback;

    public HolderIconItem(@NonNull View view) {
        super(view);

        this.itemName = view.findViewById(R.id.itemName);
        this.itemIcon = view.findViewById(R.id.iconArrow);
        this.divider = view.findViewById(R.id.divider);
    }

    public void bindValues(AWListItem item, int tag, int dividerVisibility) {
        this.itemName.setText(item.itemName);
        this.divider.setVisibility(dividerVisibility);
        // INVISIBLE keeps the icon's space in the layout, so rows stay aligned whether or not they
        // are checked.
        this.itemIcon.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        this.itemView.setTag(tag);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click counts only while the holder is bound to an adapter position and a callback is
        // set.
        if (getBindingAdapterPosition() != RecyclerView.NO_POSITION && this.callback != null) {
            int item = (int) view.getTag();
            this.callback.onItemClick(item);
        }
    }
}
