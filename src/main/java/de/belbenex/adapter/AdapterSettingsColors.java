/*
 * Shows colour settings grouped under headlines. Items of type 0 become bold headline rows, and
 * all others become colour rows drawn with the user's symbol font, which is loaded once at
 * construction. Each colour row receives its item, its position, a visibility value that depends
 * on the following row, and the click callback.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.UserSettings;
import de.belbenex.viewholder.HolderColorIconItem;
import de.belbenex.viewholder.HolderHeadline;

import java.util.ArrayList;

public class AdapterSettingsColors extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private       ArrayList<AWListItem> objects;
    private final Callback              callback;
    private final Typeface              font;

    public AdapterSettingsColors(
            final Context con,
            final ArrayList<AWListItem> objects, final Callback callback
    )
    {
        super();
        this.objects = objects;
        this.callback = callback;
        this.font = Typeface.createFromAsset(
                con.getAssets(),
                AW.getFontByStringValue(
                        UserSettings.getInstance().getSettings().getSymbolFont()
                ).getFilename()
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        if(viewType == 0)
        {
            final HolderHeadline h = new HolderHeadline(LayoutInflater.from(parent.getContext())
                                                                .inflate(
                                                                        R.layout.util_headline_bold,
                                                                        parent, false
                                                                )
            );
            return h;
        }
        final HolderColorIconItem i = new HolderColorIconItem(LayoutInflater.from(parent.getContext())
                                                                     .inflate(R.layout.util_list_item_color, parent,
                                                                         false
                                                                     ), this.font);
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // Uses the same type test as onCreateViewHolder, so a headline holder is always bound as a
        // headline and any other type as a colour row.
        if(getItemViewType(position) == 0)
        {
            final AWListItem item = objects.get(position);
            HolderHeadline h = (HolderHeadline) holder;
            h.bindValues(item.itemName);
        }
        else
        {
            final HolderColorIconItem colItem = (HolderColorIconItem) holder;
            final int size = this.objects.size();
            // 0 equals View.VISIBLE. It becomes View.GONE only when a next row exists and is a
            // headline, as for the last colour of a group; the final row of the whole list keeps
            // 0.
            int nextlast = 0;
            if(size > position + 1)
            {
                if(this.objects.get(position + 1).getItemType() == 0)
                {
                    nextlast = View.GONE;
                }
            }
            colItem.bindValues(objects.get(position), position, nextlast);
            colItem.callback = this.callback;
        }
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }

    @Override
    public int getItemViewType(final int position)
    {
        return objects.get(position).getItemType();
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must call a notify method
     * before the rows show the new items.
     */
    public void setObjects(final ArrayList<AWListItem> objects)
    {
        this.objects = objects;
    }

    public interface Callback
    {
        void onItemClick(int position);
    }

}
