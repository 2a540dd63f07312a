/*
 * Binds one entry of a chart-list context menu, showing its title string resource and its icon,
 * and passes the tapped entry to the adapter callback. The entry travels from bindValues to
 * onClick as the item view's tag.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.ChartListMenuAdapter;
import de.belbenex.astro.R;
import de.belbenex.utils.ItemContextMenu;

public class HolderMenuItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private final TextView title;
    private final ImageView icon;
    private final View divider;
    public ChartListMenuAdapter.Callback callback;

    public HolderMenuItem(Context context, View view) {
        super(view);
        this.context = context;
        this.title = view.findViewById(R.id.menuTitle);
        this.icon = view.findViewById(R.id.menuIcon);
        this.divider = view.findViewById(R.id.divider);
    }

    public void bindValues(ItemContextMenu item, int pos) {
        this.title.setText(this.context.getString(item.getTitle()));
        this.icon.setImageResource(item.getIcon());
        this.itemView.setOnClickListener(this);
        this.itemView.setTag(item);
        // pos goes straight to setVisibility, so it must be a View visibility constant.
        this.divider.setVisibility(pos);
    }

    @Override
    public void onClick(View v) {
        int pos = getBindingAdapterPosition();
        // A tap is ignored while the holder has no adapter position, such as during removal, and
        // when no callback is set.
        if (pos != RecyclerView.NO_POSITION) {
            if (this.callback != null) {
                ItemContextMenu itm = (ItemContextMenu) v.getTag();
                this.callback.onItemClick(itm);
            }
        }
    }

}
