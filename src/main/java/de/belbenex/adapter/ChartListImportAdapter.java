/*
 * Renders a list of ChartData as import rows in a RecyclerView, all with one layout and one view
 * type. Each row is bound with its chart, its list position and the shared callback, so the owner
 * learns of check changes by position.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.viewholder.HolderImportItem;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartListImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ChartData> objects;
    private final Callback callback;
    /**
     * Both formatters are built once per adapter and shared by all rows; the date uses the
     * locale's medium style, and the time a fixed 24-hour pattern.
     */
    private final DateTimeFormatter dtfDate = DateTimeFormat.mediumDate();
    private final DateTimeFormatter dtfTime = DateTimeFormat.forPattern("HH:mm");

    public ChartListImportAdapter(ArrayList<ChartData> objects, Callback callback) {
        this.objects = objects;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext())
                .inflate(R.layout.util_list_item_aaf_import, group, false);

        return new HolderImportItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ((HolderImportItem) holder).bindValues(objects.get(pos), pos, dtfDate, dtfTime, callback);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public interface Callback {
        void setItemChecked(int pos, boolean isChecked);
    }
}
