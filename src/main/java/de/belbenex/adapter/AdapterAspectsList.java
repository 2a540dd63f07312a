/*
 * Turns one list of aspects into three flat RecyclerView lists, grouped by aspect kind, by first
 * planet and by whole-degree orb, where each group starts with an ItemHeadline row. The
 * constructor calls setObjects first to build all three lists, and then setSortType to choose
 * which one listItems refers to. The other adapter methods read only listItems, so they show
 * whichever grouping was picked last. Headline rows take their view type from ItemHeadline.getType
 * and aspect rows use 10; onCreateViewHolder builds a headline holder only for type 0 and an
 * aspect holder for any other type.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.UtilSorterAspect;
import de.belbenex.utils.UtilSorterOrb;
import de.belbenex.utils.UtilSorterPlanet;
import de.belbenex.viewholder.HolderAspectItem;
import de.belbenex.viewholder.HolderHeadline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterAspectsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Refers to one of the three prebuilt lists, not to a copy; setSortType only swaps this
     * reference.
     */
    private ArrayList<Object> listItems;
    private ArrayList<Object> objectsByPlanet;
    private ArrayList<Object> objectsByAspect;
    private ArrayList<Object> objectsByDistance;
    private final Charts firstChart;
    private final Charts secondChart;
    private final Core.RADIX chartType;
    private final Typeface typeface;

    public AdapterAspectsList(Context context, List<Aspect> aspects, int sortedBy, Charts firstChart, Charts secondChart, Core.RADIX chartType, @NonNull Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        this.firstChart = firstChart;
        this.secondChart = secondChart;
        this.chartType = chartType;

        // The aspects are copied into a new ArrayList, so the three in-place sorts in setObjects
        // reorder the copy and not the caller's list.
        this.setObjects(new ArrayList<>(aspects));
        // Must run after setObjects, because the three grouped lists stay null until it has built
        // them.
        this.setSortType(sortedBy);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) { // Headline
            return new HolderHeadline(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_headline_bold, parent, false));
        } else {
            return new HolderAspectItem(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_aspect, parent, false), chartType, typeface);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (listItems.get(position) instanceof ItemHeadline) {
            ((HolderHeadline) holder).bindValues(((ItemHeadline) listItems.get(position)).getText());
        } else { // aspect item
            HolderAspectItem holderAspectItem = (HolderAspectItem) holder;
            Aspect aspectValue = (Aspect) listItems.get(position);
            // hide the divider before a headline and after the last item
            holderAspectItem.bindValues(aspectValue, firstChart, secondChart, chartType,
                    ((listItems.size() > position + 1 && listItems.get(position + 1) instanceof ItemHeadline) || (listItems.size() - 1 == position)) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (listItems.get(position) instanceof ItemHeadline) {
            return ((ItemHeadline) listItems.get(position)).getType();
        }
        // Any value other than 0 makes onCreateViewHolder build a HolderAspectItem.
        return 10;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * 0 selects the aspect grouping, 1 the planet grouping and 2 the orb grouping; any other value
     * keeps the current list but still triggers a full refresh.
     */
    public void setSortType(int type) {
        if (type == 1) {
            this.listItems = objectsByPlanet;
        } else if (type == 0) {
            this.listItems = objectsByAspect;
        } else if (type == 2) {
            this.listItems = objectsByDistance;
        }

        notifyDataSetChanged();
    }

    public void setObjects(ArrayList<Aspect> aspects) {
        // Holds the name of the last headline added. The first two loops share it, and it is not
        // reset between them.
        String headername = "";
        Aspect currentObj;

        // Each grouping loop starts a new headline every time its key changes, so it depends on
        // this sort to keep equal keys next to each other; unsorted input would repeat the same
        // headline.
        aspects.sort(new UtilSorterAspect());

        objectsByAspect = new ArrayList<>();
        for (Aspect aspect : aspects) {
            currentObj = aspect;
            // Aspects whose showAspect is false are left out of every grouping, so a group with
            // only hidden aspects gets no headline.
            if (currentObj.showAspect()) {
                String newHeadline = context.getString(currentObj.getAspectEnum().getStrResId());
                // Names are compared case-insensitively, and the stored headline is upper-cased,
                // so its text differs in case from the resource string.
                if (!headername.equalsIgnoreCase(newHeadline)) {
                    headername = newHeadline;
                    objectsByAspect.add(new ItemHeadline(headername.toUpperCase()));
                }
                objectsByAspect.add(currentObj);
            }
        }

        aspects.sort(new UtilSorterPlanet());
        objectsByPlanet = new ArrayList<>();
        for (Aspect aspect : aspects) {
            currentObj = aspect;
            if (currentObj.showAspect()) {
                String newHeadline = context.getString(currentObj.getPlanet1().getPlanetEnum().getStrResId());
                if (!headername.equalsIgnoreCase(newHeadline)) {
                    headername = newHeadline;
                    objectsByPlanet.add(new ItemHeadline(headername.toUpperCase()));
                }
                objectsByPlanet.add(currentObj);
            }
        }

        aspects.sort(new UtilSorterOrb());
        // Starts at 0 to match the "0 °" headline added below, so aspects whose orb is under one
        // degree do not add a second headline.
        int inc = 0;
        objectsByDistance = new ArrayList<>();
        // This 0 ° headline is always added, even when the list is empty or no visible aspect has
        // an orb under one degree.
        objectsByDistance.add(new ItemHeadline(String.format(Locale.getDefault(), "%d °", 0)));
        for (Aspect aspect : aspects) {
            currentObj = aspect;
            if (currentObj.showAspect()) {
                // The cast truncates the absolute orb, so -2.7 becomes 2.7 and then 2, and the
                // aspect goes under the "2 °" headline.
                int orb = (int) Math.abs(currentObj.getAspectOrbDec());
                if (inc != orb) {
                    inc = orb;
                    objectsByDistance.add(new ItemHeadline(String.format(Locale.getDefault(), "%d °", orb)));
                }
                objectsByDistance.add(currentObj);
            }
        }
    }
}
