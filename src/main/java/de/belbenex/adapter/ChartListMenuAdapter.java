/*
 * Backs a menu RecyclerView built from ItemChartList entries: type-0 entries are ItemHeadline rows
 * shown as bold headlines, and all others are ItemContextMenu rows shown as menu items.
 * onBindViewHolder casts each entry by its type, so an entry whose type and class disagree fails
 * with a ClassCastException. For menu rows it also looks one position ahead and passes that
 * position's type to Functions.isLastItem, whose result goes to the holder.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderMenuItem;

import java.util.ArrayList;

public class ChartListMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ItemChartList> objects;
    private final Callback callback;

    public ChartListMenuAdapter(ArrayList<ItemChartList> objects, Callback callback) {
        this.objects = objects;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
        RecyclerView.ViewHolder holder;
        switch (type) {
            case 0:
                View view = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.util_headline_bold, group, false);
                holder = new HolderHeadline(view);
                break;
            default:
                View viewDefault = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.util_list_item_menu, group, false);
                holder = new HolderMenuItem(group.getContext(), viewDefault);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == 0) {
            ItemHeadline listItem = (ItemHeadline) objects.get(pos);
            ((HolderHeadline) holder).bindValues(listItem.getText());
        } else {
            // For the last entry nextPos equals the list size; getItemViewType answers 0 for that
            // position instead of reading past the end.
            int nextPos = pos + 1;
            ((HolderMenuItem) holder).bindValues(
                    (ItemContextMenu) objects.get(pos),
                    Functions.isLastItem(nextPos, objects.size(), getItemViewType(nextPos)));
            ((HolderMenuItem) holder).callback = callback;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int pos) {
        if (objects.size() == pos)
            return 0;

        return objects.get(pos).getType();
    }

    public interface Callback {
        void onItemClick(ItemContextMenu itemMenu);
    }
}
