/*
 * Shows purchase entries from a caller-supplied list, one holder per row. Each bind passes the
 * name-order flag, the entry, a last-row value from Functions.isLastItem, and the callback through
 * which the holder can ask for a product to be consumed. getItemViewType returns the entry's own
 * item type and also serves as a lookahead for the row after the current one.
 */
package de.belbenex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.viewholder.HolderPurchase;

import java.util.ArrayList;

public class AdapterPuchases extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final ArrayList<AWListItemPurchase>   objects;
    private final Activity                        activity;
    private final boolean                         firstNameFirst;
    private final Callback                        callback;

    public AdapterPuchases(final Activity activity, final ArrayList<AWListItemPurchase> objects,
                           final boolean firstNameFirst,
                           final Callback callback
    )
    {
        super();
        this.firstNameFirst = firstNameFirst;
        this.objects = objects;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        HolderPurchase i = new HolderPurchase(
                activity, parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.util_list_item_purchase, parent, false));
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final HolderPurchase item = (HolderPurchase) holder;
        // Looks at the following row. For the final row, position + 1 equals the list size, which
        // getItemViewType answers with 0 instead of reading past the end.
        final int last = Functions.isLastItem(position + 1, objects.size(),
                                              getItemViewType(position + 1)
        );
        item.bindValues(this.firstNameFirst, objects.get(position), last, this.callback);
    }

    @Override
    public int getItemViewType(final int position)
    {
        if(objects.size() == position)
        {
            return 0;
        }
        return objects.get(position).getItemType();
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }
    
    public interface Callback
    {
        void consumeProduct(String productID);
    }
}
