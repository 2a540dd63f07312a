/*
 * Shows one recently used chart as its name plus its sun sign, drawn either as an image or as a
 * glyph in the given typeface, a choice fixed at construction. bindValues keeps the item for the
 * click handlers. A tap records the chart as last used again and opens it through the adapter
 * callback, and a long press passes the chart data to the callback.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterChartList;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.utils.ItemChartLastUsed;
import de.belbenex.utils.LastUsedCharts;

import org.joda.time.DateTime;

public class HolderLastUsed extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final Context context;
    private final boolean displayImage;
    private final TextView name;
    private final ImageView sunIcon;
    private final TextView sunChar;
    private ItemChartLastUsed item;
    public AdapterChartList.Callback callback;

    public HolderLastUsed(Context context, View itemView, boolean displayImage, Typeface typeface) {
        super(itemView);
        this.context = context;
        this.displayImage = displayImage;
        this.name = itemView.findViewById(R.id.name);
        this.sunIcon = itemView.findViewById(R.id.sunIcon);
        this.sunChar = itemView.findViewById(R.id.sunChar);
        // Glyph mode swaps which of the two views is visible; image mode keeps the layout's own
        // visibility.
        if (!this.displayImage) {
            this.sunChar.setTypeface(typeface);
            this.sunChar.setVisibility(View.VISIBLE);
            this.sunIcon.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            // The chart is recorded in the last-used list, stamped with the current time, before a
            // ChartNatal is built and passed on with its id; without a callback a tap does
            // nothing.
            ChartModel model = new ChartModel().createFromChartData(true, item.getChartData(), DateTime.now());
            LastUsedCharts last = new LastUsedCharts(context);
            last.addLastUsedChart(model);
            ChartNatal chart = new ChartNatal(context, item.getChartData());
            callback.onItemClick(chart, item.getChartData().getChartID());
        }
    }

    public void bindValues(ItemChartLastUsed item) {
        this.item = item;
        this.name.setText(item.getName());
        // getSunSign is used as an index into AW.SIGNS, so it must be between 0 and one less than
        // the number of signs.
        AW.SIGNS sign = AW.SIGNS.values()[item.getSunSign()];
        if (!this.displayImage) {
            this.sunChar.setText(String.format("%c", (char) sign.getSignChar()));
            this.sunChar.setTextColor(sign.getSignColor());
            this.sunChar.setContentDescription(this.context.getString(sign.getStrResId()));
        } else {
            this.sunIcon.setImageResource(sign.getSignImg());
            this.sunIcon.setContentDescription(this.context.getString(sign.getStrResId()));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (callback != null) {
            callback.onItemLongClick(item.getChartData());
            // Returns true only when a callback handled the press, so otherwise the long press is
            // not consumed.
            return true;
        }
        return false;
    }

}
