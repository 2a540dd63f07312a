/*
 * Shows a plain name row with a check mark for a list adapter and reports taps by adapter
 * position. It uses a row layout that also holds a house glyph view, which the constructor hides
 * once.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterDefaultList;
import de.belbenex.astro.R;

public class HolderItemSearchManual extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView  itemName, itemSelected;
    protected View divider;

    public AdapterDefaultList.Callback callback;

    public HolderItemSearchManual(View v) {
        super(v);
        itemName = v.findViewById(R.id.itemName);
        divider = v.findViewById(R.id.divider);
        itemSelected = v.findViewById(R.id.itemSelected);
        // GONE frees the glyph's space so the name can use the row.
        v.findViewById(R.id.houseChar).setVisibility(View.GONE);
        // Unlike HolderItem, this holder may be recycled, so bindValues sets the text, check mark
        // and divider on every bind.
        setIsRecyclable(true);

    }

    @SuppressLint("SetTextI18n")
    public void bindValues(AWListItem item, int dividerVisibility) {
        itemName.setText(item.itemName);

        if (item.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            itemSelected.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
        }

        divider.setVisibility(dividerVisibility);

        itemView.setTag(item);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && callback != null) {
            // Reports the live adapter position; the row's tag is not passed on.
            callback.onItemClick(position);
        }
    }
}
