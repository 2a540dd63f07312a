/*
 * Lets the user choose a colour for one list item from a three-column grid and shows a live
 * preview of the item's glyph in its typeface. Each choice writes the chosen int colour straight
 * into the passed AWListItem. The caller therefore sees the result through the same object that
 * getItemToColor returns.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColorsValues;
import de.belbenex.astro.R;

public class DialogColorPicker extends Dialog {

	private final Context context;
	private final String[] hexColors;
	private final int[] parsedColors;
	private final AWListItem itemToColor;
	private final Typeface typeface;
	private TextView itemChar;

	public DialogColorPicker(Context context, int theme, Typeface typeface, AWListItem item, String[] hexColors, int[] parsedColors) {
		super(context, theme);
		itemToColor = item;
		this.context = context;
		this.typeface = typeface;
		this.hexColors = hexColors;
		this.parsedColors = parsedColors;

		setContent();
	}

	public void setContent() {



		setContentView(R.layout.dialog_color_picker);

		((TextView) findViewById(R.id.itemName)).setText(itemToColor.itemName);

		itemChar = findViewById(R.id.itemChar);
		itemChar.setTypeface(typeface);
		// The preview starts with the item's current colour, so an untouched dialog shows the
		// existing setting.
		itemChar.setTextColor(itemToColor.itemColor);

		itemChar.setText(itemToColor.itemChar);
		itemChar.setContentDescription(itemToColor.itemName);


		RecyclerView list = findViewById(R.id.colorFields);
		list.setLayoutManager(new GridLayoutManager(context, 3));
		// The adapter gets the same parsedColors array, so the position it reports is a valid
		// index into that array.
		AdapterSettingsColorsValues adapter = new AdapterSettingsColorsValues(typeface, itemToColor, parsedColors);
		adapter.setCallback(position -> {
			// Changes the caller's item in place. The colour is already applied when the dialog
			// closes, and no separate confirm step exists.
			itemToColor.itemColor = parsedColors[position];
			itemChar.setTextColor(itemToColor.itemColor);
			// Redraws every cell so the adapter, which holds the same item, can reflect the new
			// colour.
			adapter.notifyDataSetChanged();
		});

		list.setAdapter(adapter);

	}

	public AWListItem getItemToColor() {
		return this.itemToColor;
	}
}
