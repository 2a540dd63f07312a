/*
 * Lists Interpretation entries in list order, passing each one to HolderInterpretation with the
 * interpretation type and chart type fixed at construction. The final visibility argument is GONE
 * only for the last row and VISIBLE for the others.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;
import de.belbenex.viewholder.HolderInterpretation;

import java.util.ArrayList;

public class AdapterInterpretations extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly when counting and binding, so if the caller changes this list, the adapter has
     * to be notified from outside.
     */
    private final ArrayList<Interpretation> objects;
    private final Core.RADIX chartType;
    private final Enums.Interpretation interpretationType;

    public AdapterInterpretations(ArrayList<Interpretation> objects, Enums.Interpretation type, Core.RADIX chartType) {
        this.objects = objects;
        this.chartType = chartType;
        this.interpretationType = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_list_item_interpretation, parent, false);
        return new HolderInterpretation(itemView);
    }

    /**
     * For a list of five entries, position 4 gets GONE and positions 0 to 3 get VISIBLE.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HolderInterpretation) holder).bindValues(objects.get(position),
                this.interpretationType, this.chartType, position == this.objects.size() - 1 ?
                        View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }
}
