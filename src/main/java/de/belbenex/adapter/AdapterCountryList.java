/*
 * Fills one text row from each cursor row, using its "name" column; getColumnIndexOrThrow throws
 * if that column is missing.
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

public class AdapterCountryList extends CursorAdapter {

    public AdapterCountryList(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public View newView(Context context, Cursor cur, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.util_row, parent, false);
    }

    public void bindView(View view, Context context, Cursor cur) {
        TextView vName = view.findViewById(R.id.row_title);
        String countryName = cur.getString(cur.getColumnIndexOrThrow("name"));

        vName.setText(countryName);
    }
}
