/*
 * Shows AWListItem entries, where item type 0 becomes a bold headline holding itemName and any
 * other type becomes a selectable row that reports clicks through Callback. getItemViewType and
 * onBindViewHolder both branch on getItemType, so each row gets the holder it was created with.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderItemSearchManual;

import java.util.ArrayList;

public class AdapterDefaultList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<AWListItem> objects;
    private final Callback callback;

    public AdapterDefaultList(@NonNull ArrayList<AWListItem> objects, @NonNull Callback callback) {
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        } else { // list item
            return new HolderItemSearchManual(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_selected, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The second bindValues argument hides a row's divider when the next row is a headline.
        // The last row has no next row, so its divider stays visible.
        if (objects.get(position).getItemType() == 0) {
            AWListItem item = objects.get(position);
            ((HolderHeadline) holder).bindValues(item.itemName);
        } else {
            ((HolderItemSearchManual) holder).bindValues(objects.get(position), objects.size() > position + 1 && objects.get(position + 1).getItemType() == 0 ? View.GONE : View.VISIBLE);
            ((HolderItemSearchManual) holder).callback = callback;
        }
    }

    /**
     * Receives the adapter position of the clicked row, not the item itself.
     */
    public interface Callback {
        void onItemClick(int position);
    }
}
