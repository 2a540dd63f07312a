/*
 * Renders register items from a caller-supplied list with a single holder type, passing each
 * holder its item and the callback that reports clicks by position.
 */
package de.belbenex.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.ItemRegister;
import de.belbenex.viewholder.HolderRegisterItem;

import java.util.ArrayList;

public class AdapterRegister extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public interface Callback
    {
        void onRegisterClick(int position);
    }

    private final ArrayList<ItemRegister> objects;
    private final Callback                callback;

    public AdapterRegister(
            final ArrayList<ItemRegister> objects, final Callback callback
    )
    {
        super();
        this.objects = objects;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        HolderRegisterItem i = new HolderRegisterItem(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(
                                R.layout.util_list_item_register, parent, false
                        )
        );
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final HolderRegisterItem item = (HolderRegisterItem) holder;
        item.bindValues(objects.get(position), callback);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter can exist before its items do; with a count
        // of 0 RecyclerView never binds a row, so onBindViewHolder never touches the null list.
        return objects != null ? objects.size() : 0;
    }

}
