/*
 * Drives the default settings list, where each AWListItem's item type selects both the layout made
 * in onCreateViewHolder and the binding branch in onBindViewHolder. Most holders get the item, its
 * position, a last-row value from Functions.isLastItem, and the shared Callback. Through that
 * Callback they report taps and checked changes by position. setObjects swaps in a new list and
 * refreshes all rows.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderIconItem;
import de.belbenex.viewholder.HolderItem;
import de.belbenex.viewholder.HolderItemAlternateSigns;
import de.belbenex.viewholder.HolderItemHousesystem;
import de.belbenex.viewholder.HolderItemSettings;
import de.belbenex.viewholder.HolderItemToggle;

import java.util.ArrayList;

public class AdapterSettingsDefault extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private ArrayList<AWListItem>                      objects;
    private final Callback                             callback;
    private final Typeface                             typeface;

    public AdapterSettingsDefault(
            final ArrayList<AWListItem> objects,
            final Typeface tf,
            final Callback callback
    )
    {
        super();
        this.objects = objects;
        this.typeface = tf;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        // Types 9 and 11 share the checked-item layout. Any type not listed, including 0, gets a
        // bold headline holder.
        switch(viewType)
        {
        case 1:
            final HolderItemSettings h = new HolderItemSettings(parent.getContext(),
                LayoutInflater.from(parent.getContext())
                              .inflate( R.layout.util_list_item_settings, parent, false )
            );
            return h;
        case 3:
            final HolderItemToggle i = new HolderItemToggle(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.util_list_item_toggle, parent, false
                    ),
                    this.typeface
            );
            return i;
        case 4:
            final HolderItemHousesystem idx = new HolderItemHousesystem(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.util_list_item_selected, parent, false));
            return idx;
        case 6:
            final HolderItemAlternateSigns icc = new HolderItemAlternateSigns(LayoutInflater
                    .from(parent.getContext())
                    .inflate( R.layout.util_list_item_select_char, parent, false
                    ), typeface
            );
            return icc;
        case 9:
        case 11:
            final HolderItem item = new HolderItem(
                    parent.getContext(),
                    LayoutInflater.from(parent.getContext())
                                  .inflate(
                    R.layout.util_list_item_checked, parent,
                    false
            )
            );
            return item;
        case 2:
            final HolderIconItem ti = new HolderIconItem(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_cats, parent, false));
            return ti;
        default:
            final HolderHeadline hd = new HolderHeadline( LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.util_headline_bold, parent, false
                    )
            );
            return hd;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {

        final int type = objects.get(position).getItemType();
        // Looks one row ahead; getItemViewType returns 0 for position == size, so the final row is
        // checked without an index error.
        final int last = Functions.isLastItem(position + 1, objects.size(),
                                              getItemViewType(position + 1)
        );
        switch(type)
        {
        case 9:
        case 11:
        {
            final HolderItem i = (HolderItem) holder;
            i.bindValues(objects.get(position), position, last);
            i.callback = this.callback;
            break;
        }
        case 1:
        {
            final HolderItemSettings i = (HolderItemSettings) holder;
            i.bindValues(objects.get(position), last);
            // HolderItemSettings keeps this adapter's callback in callbackDefault, separate from
            // the SettingsChart callback that the chart adapter sets through setCallback.
            i.callbackDefault = this.callback;
            break;
        }
        case 6:
        {
            final HolderItemAlternateSigns ia = (HolderItemAlternateSigns) holder;
            ia.bindValues(objects.get(position), position, last);
            ia.callback = callback;
            break;
        }
        case 3: // toggle
        {
            final HolderItemToggle ti = (HolderItemToggle) holder;
            // Detaching the listener first means changes bindValues makes to a recycled switch do
            // not reach a listener left over from the row it showed before.
            ti.switchButton.setOnCheckedChangeListener(null);
            ti.bindValues(objects.get(position), last);
            ti.callback = callback;
            break;
        }
        case 4: // housesystems
        {
            final HolderItemHousesystem ti = (HolderItemHousesystem) holder;
            ti.bindValues(objects.get(position), position, last);
            ti.callback = callback;
            break;
        }
        case 0: // headline
        {
            final AWListItem item = objects.get(position);
            final HolderHeadline h = (HolderHeadline) holder;
            h.bindValues(item.itemName);
            break;
        }
        case 2:
        {
            final HolderIconItem ti = (HolderIconItem) holder;
            ti.bindValues(objects.get(position), position, last);
            ti.callback = callback;
            break;
        }
        // Types that got a headline holder through the fallback, other than 0, arrive here and are
        // left unbound.
        default:
            break;
        }
    }

    @Override
    public int getItemViewType(final int position)
    {
        if(this.objects.size() == position)
        {
            return 0;
        }
        final AWListItem listItem = this.objects.get(position);
        return listItem.getItemType();
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }

    public void setObjects(final ArrayList<AWListItem> objects)
    {
        this.objects = objects;
        // notifyDataSetChanged rebinds every visible row, because the new list may differ in size
        // and in type at any position.
        this.notifyDataSetChanged();
    }

    /**
     * onItemClick reports a row tap by position, and setObjectChecked reports a checked change for
     * that position.
     */
    public interface Callback{
        public void onItemClick(int position);
        void setObjectChecked(int position, boolean b);
    }

}
