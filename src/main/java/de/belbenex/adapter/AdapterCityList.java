/*
 * Fills two-line rows from a city cursor: the city name, then a line made of the formatted
 * latitude and longitude, an optional region in parentheses and the country name. The row needs
 * the columns cn, lat, lng, rn and countryname, since getColumnIndexOrThrow throws
 * IllegalArgumentException when a column is missing.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;

public class AdapterCityList extends CursorAdapter {

    public AdapterCityList(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public View newView(Context context, Cursor cur, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.util_row_2, parent, false);
    }

    public void bindView(View view, Context context, Cursor cur) {
        // A new holder is built and set as the tag on every bind, so the tag is always replaced
        // and never read back.
        ViewHolder holder = new ViewHolder();
        holder.city = view.findViewById(R.id.row_city);
        holder.region = view.findViewById(R.id.row_region);
        view.setTag(holder);

        holder.city.setText(cur.getString(cur.getColumnIndexOrThrow("cn")));

        double latitude = cur.getDouble(cur.getColumnIndexOrThrow("lat"));
        double longitude = cur.getDouble(cur.getColumnIndexOrThrow("lng"));

        // The boolean tells the helper whether the value is a latitude (true) or a longitude
        // (false).
        String regionStr = CalcHelper.getDegreeShortStrWithAppendix(latitude, true, context) + ", " + CalcHelper.getDegreeShortStrWithAppendix(longitude, false, context);

        // The region is added only when the column is not null, and it is trimmed, which gives
        // "<lat>, <lng> (<region>), <country>".
        if (cur.getString(cur.getColumnIndexOrThrow("rn")) != null) {
            regionStr += " (" + cur.getString(cur.getColumnIndexOrThrow("rn")).trim() + ")";
        }

        regionStr += ", " + cur.getString(cur.getColumnIndexOrThrow("countryname"));

        holder.region.setText(regionStr);
    }

    private static class ViewHolder {
        public TextView city;
        public TextView region;
        public TextView country;
    }
}
