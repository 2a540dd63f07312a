/*
 * An adapter that reports no items, so the RecyclerView shows nothing, though it can still inflate
 * text_item rows into a plain inner holder.
 */
package de.belbenex.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

public class SampleRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching the row to the RecyclerView, which adds its children
        // itself.
        View listItem = layoutInflater.inflate(R.layout.text_item, parent, false);
        return new EmptyView(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {


    }

    @Override
    public int getItemCount() {
        // With a count of zero, RecyclerView does not create or bind rows, so the empty bind
        // method is never reached.
        return 0;
    }

    class EmptyView extends RecyclerView.ViewHolder {
        public EmptyView(View itemView) {
            super(itemView);
        }
    }

}
