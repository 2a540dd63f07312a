/*
 * Feeds a RecyclerView of settings rows built from a list of AWListItem, choosing the row layout
 * by each item's type: 1 for a settings item, 3 for a toggle and anything else for a headline.
 * getItemViewType treats the position just past the end as a headline, so onBindViewHolder can ask
 * about the following row without its own bounds check and pass the answer to
 * Functions.isLastItem. Listeners reach the holders at bind time: toggle rows get the
 * constructor's Callback, and settings rows get whatever settingsCallback holds at that moment.
 * setObjects swaps the whole list and makes every row redraw.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.settings.SettingsChart;
import de.belbenex.utils.Functions;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderItemSettings;
import de.belbenex.viewholder.HolderToggleSettings;

import java.util.ArrayList;

public class AdapterFragSettings extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives a toggle row's adapter position and its new state from HolderToggleSettings, which
     * is handed this callback each time a toggle row binds.
     */
    public interface Callback {
        void onItemToggle(int position, boolean enable);
    }

    private ArrayList<AWListItem> objects;
    private final Callback callback;
    /**
     * Public and not set by the constructor; a settings row keeps whatever value is present when
     * it binds, so assign it before the list is shown.
     */
    public SettingsChart.Callback settingsCallback;

    public AdapterFragSettings(ArrayList<AWListItem> objects, Callback callback) {
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: settings item, 3: toggle item, anything else: headline
        switch (viewType) {
            case 1:
                return new HolderItemSettings(parent.getContext(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_list_item_settings, parent, false));
            case 3:
                return new HolderToggleSettings(parent.getContext(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_list_item_toggle, parent, false));
            default:
                return new HolderHeadline(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_headline_bold, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = objects.get(position).getItemType();

        // Looks one row ahead: for the final row, position + 1 equals the size and getItemViewType
        // reports 0, the same answer as for a following headline.
        int isLastItem = Functions.isLastItem(position + 1, objects.size(),
                getItemViewType(position + 1));

        switch (viewType) {
            case 1:
                ((HolderItemSettings) holder).bindValues(objects.get(position), isLastItem);
                ((HolderItemSettings) holder).setCallback(settingsCallback);
                break;

            case 3:
                HolderToggleSettings holderToggleSettings = ((HolderToggleSettings) holder);
                holderToggleSettings.bindValues(objects.get(position), isLastItem);

                if (this.callback != null) {
                    holderToggleSettings.callback = this.callback;
                }
                break;

            case 0:
                AWListItem awListItem = objects.get(position);
                String headline = awListItem.itemName;
                ((HolderHeadline) holder).bindValues(headline);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Sentinel for the look-ahead in onBindViewHolder: asking for the position equal to the
        // size returns headline type 0 instead of reading past the list.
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

    public void setObjects(ArrayList<AWListItem> objects) {
        this.objects = objects;
        this.notifyDataSetChanged();
    }
}
