/*
 * Lists geographic search results as numbered rows and reports a tapped row's Location through
 * Callback. Every row uses the settings-item layout, with the city in the headline field and the
 * ISO code, optional region and formatted coordinates in the subline. The inner holder uses the
 * adapter's Context to format those coordinates. It makes a row clickable only when both
 * coordinates are non-zero, and it stores the Location in the view tag so onClick can hand it
 * back.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

import java.util.ArrayList;

public class AdapterGeoLocations extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void onItemClick(Location item);
    }

    private final Context context;
    private final ArrayList<Location> objects;
    private final Callback callback;

    public AdapterGeoLocations(Context context, ArrayList<Location> objects, Callback callback) {
        this.context = context;
        this.objects = objects;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderLocationItem(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_list_item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HolderLocationItem holderLocationItem = ((HolderLocationItem) holder);
        holderLocationItem.bindValues(this.objects.get(position));
        holderLocationItem.callback = this.callback;
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    public class HolderLocationItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView city;
        private final TextView region;
        protected Callback callback;

        public HolderLocationItem(View itemView) {
            super(itemView);
            this.city = (TextView) itemView.findViewById(R.id.headline);
            this.region = (TextView) itemView.findViewById(R.id.subline);

        }

        public void bindValues(Location location) {
            // Numbers rows from 1, so the first row reads "1 " followed by the city name.
            this.city.setText(String.format("%s %s", getBindingAdapterPosition() + 1,
                    location.getCity()));

            // A row with either coordinate equal to 0 gets an empty subline and loses its tag and
            // click listener; clearing both keeps a recycled view from firing for the row it
            // showed before.
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                // The region appears in parentheses only when it is non-empty; an empty region
                // leaves just the ISO code and a space on the first subline line.
                String coordinates = String.format("%s %s\n%s | %s", location.getIso(),
                        location.getRegion().length() > 0 ? " (" + location.getRegion() + ")" : "",
                        location.getStrLatitude(context), location.getStrLongitude(context));


                this.region.setText(coordinates);

                this.itemView.setTag(location);
                this.itemView.setOnClickListener(this);
            } else {
                this.region.setText("");
                this.itemView.setTag(null);
                this.itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks on rows that no longer have an adapter position, such as rows being
            // removed, and clicks when no callback was supplied.
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION && this.callback != null) {
                this.callback.onItemClick((Location) v.getTag());
            }
        }
    }
}
