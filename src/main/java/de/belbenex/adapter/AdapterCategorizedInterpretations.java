/*
 * Shows a flat list of ItemChartList entries, where rows of type 2 are Interpretation entries
 * drawn with an arrow and rows of other types are drawn as headlines. Clicks on interpretation
 * rows go to the Callback. Each interpretation row's last-item state comes from the type of the
 * row after it.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderSubline;

import java.util.ArrayList;

public class AdapterCategorizedInterpretations extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void onItemClick(Interpretation interpretation);
    }

    private final ArrayList<ItemChartList> objects;
    private final Callback callback;

    public AdapterCategorizedInterpretations(@NonNull ArrayList<ItemChartList> objects, @NonNull Callback callback) {
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 2 gets a subline holder; type 0 and every other type get a headline holder.
        if (viewType == 2){
            return new HolderSubline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_subline_with_arrow, parent, false));
        } else { // headline
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemChartList item = objects.get(position);

        // A type that is neither 0 nor 2 gets a headline holder but is left unbound.
        switch (item.getType()) {
            case 2:
                // Looks one row ahead. For the final row, position + 1 equals the size, and
                // getItemViewType then reports 0, so the last row is treated as if a headline
                // followed it.
                int isLastItem = Functions.isLastItem(position + 1, objects.size(), getItemViewType(position + 1));
                ((HolderSubline) holder).bindValues((Interpretation) item, isLastItem, callback);
                break;
            case 0:
                ((HolderHeadline) holder).bindValues(((ItemHeadline) item).getText());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position one past the end returns the headline type, so the lookahead in
        // onBindViewHolder never reads past the list.
        if (objects.size() == position) {
            return 0;
        }

        return objects.get(position).getType();
    }
}
