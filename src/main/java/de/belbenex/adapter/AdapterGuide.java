/*
 * Shows guide entries split by headlines, using type 0 for a headline row and any other type for a
 * guide item built with the constructor's theme and Context. As in the other list adapters,
 * getItemViewType answers 0 for the position just past the end, so the look-ahead passed to
 * Functions.isLastItem needs no bounds check. Guide rows receive the Callback through bindValues
 * on every bind.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.viewholder.HolderGuideItem;
import de.belbenex.viewholder.HolderHeadline;

import java.util.ArrayList;

public class AdapterGuide extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface Callback {
        void onItemClick(int position);
    }

    private final Context context;
    private final ArrayList<AWListItem> objects;
    private final Callback callback;
    /**
     * Passed unchanged to each HolderGuideItem when it is created.
     */
    private final int theme;

    public AdapterGuide(Context context, ArrayList<AWListItem> objects, int theme, Callback callback) {
        this.context = context;
        this.objects = objects;
        this.callback = callback;
        this.theme = theme;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0: headline, anything else: guide item
        return (viewType == 0) ? new HolderHeadline(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_headline_bold, parent, false))
                : new HolderGuideItem(context, this.theme, LayoutInflater.from(context).inflate(R.layout.list_item_infoguide, parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same type test as getItemViewType and onCreateViewHolder, so the holder cast in
        // each branch matches the holder created for this type.
        if (this.objects.get(position).getItemType() == 0) {
            AWListItem awListItem = objects.get(position);
            String headline = awListItem.itemName;
            ((HolderHeadline) holder).bindValues(headline);
        } else {
            // For the last row, position + 1 equals the size, so the next row's type is reported
            // as 0.
            int isLastItem = Functions.isLastItem(position + 1, objects.size(),
                    getItemViewType(position + 1));
            ((HolderGuideItem) holder).bindValues(objects.get(position), isLastItem, this.callback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (this.objects.size() == position) {
            return 0;
        } else {
            return this.objects.get(position).getItemType();
        }
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }
}
