/*
 * Shows the chart list in three kinds of rows: headlines (type 0), last-used entries (type 3), and
 * all other entries, which are drawn as natal or transit rows depending on showNatal. Whether sign
 * images are shown is read from the user settings once, at construction. On each bind the current
 * callback is handed to the holder, so setCallback reaches a row only when that row is bound
 * again. The constructor without a callback leaves it null until setCallback is called.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartLastUsed;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.viewholder.HolderChartNatal;
import de.belbenex.viewholder.HolderChartTransit;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderLastUsed;

import java.util.ArrayList;

public class AdapterChartList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Typeface typeface;
    private ItemChartList headerItem;
    private final boolean displayImage;
    private ArrayList<ItemChartList> objects;
    /**
     * Chooses the holder class and layout for every row that is neither a headline nor a last-used
     * entry.
     */
    private boolean showNatal;
    /**
     * Is null after the four-argument constructor until setCallback is called, and holders bound
     * before then get null.
     */
    private Callback callback;

    public interface Callback {
        void onItemLongClick(ChartData selectedChart);
        void onItemClick(ChartNatal chart);
        void onItemClick(ChartNatal chart, String id);
    }

    public AdapterChartList(Context context, ArrayList<ItemChartList> objects, boolean showNatal, Typeface typeface, @NonNull Callback callback) {
        this.context = context;
        this.objects = objects;
        this.showNatal = showNatal;
        this.callback = callback;
        this.typeface = typeface;

        // True only when the chart list sign format setting equals 1. It is read once, so a later
        // settings change needs a new adapter.
        displayImage = (UserSettings.getInstance().getSettings().getChartlistSignFormat() == 1);
    }

    public AdapterChartList(Context context, ArrayList<ItemChartList> objects, boolean showNatal, Typeface typeface) {
        this.context = context;
        this.objects = objects;
        this.showNatal = showNatal;
        this.typeface = typeface;

        displayImage = (UserSettings.getInstance().getSettings().getChartlistSignFormat() == 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        } else if (viewType == 3) {
            return new HolderLastUsed(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_last_used, parent, false), displayImage, typeface);
        } else {
            if (showNatal) {
                return new HolderChartNatal(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_horoscope, parent, false), context, displayImage, typeface);
            } else {
                return new HolderChartTransit(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_horoscope_transit, parent, false), context, displayImage, typeface);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the row's own type, so type 0 and type 3 rows are bound with the holder classes
        // that onCreateViewHolder built for them.
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            ((HolderHeadline) holder).bindValues(((ItemHeadline) objects.get(position)).getText(), String.format("%s %s", context.getString(R.string.letter), ((ItemHeadline) objects.get(position)).getText().charAt(0)));
        } else if (viewType == 3) {
            // The callback is set after bindValues on every bind, so a recycled holder always
            // carries this adapter's current callback.
            HolderLastUsed holderLastUsed = ((HolderLastUsed) holder);
            holderLastUsed.bindValues((ItemChartLastUsed) objects.get(position));
            holderLastUsed.callback = callback;
        } else {
            // Looks one row ahead. For the last row, getItemViewType returns 0 at position + 1, so
            // it is treated as if a headline followed it.
            int isLastItem = Functions.isLastItem(position + 1, objects.size(), getItemViewType(position + 1));
            if (showNatal) {
                HolderChartNatal holderChartNatal = ((HolderChartNatal) holder);
                holderChartNatal.bindValues((ItemDefaultChartList) objects.get(position), isLastItem);
                holderChartNatal.callback = callback;
            } else {
                HolderChartTransit holderChartTransit = ((HolderChartTransit) holder);
                holderChartTransit.bindValues((ItemDefaultChartList) objects.get(position), isLastItem);
                holderChartTransit.callback = callback;
            }
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position one past the end returns the headline type, so the lookahead in
        // onBindViewHolder stays in range. The headline label uses charAt(0), so headline text
        // must not be empty.
        if (objects.size() == position) {
            return 0;
        }

        return objects.get(position).getType();
    }

    /**
     * Does not refresh the list, so rows already bound keep the old callback until they are bound
     * again.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the list reference instead of copying it, then redraws every row.
     */
    public void setObjects(@NonNull ArrayList<ItemChartList> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }
}
