/*
 * Lists every AW.MirrorAxe value as a checkable row in a one- or two-column grid and records the
 * one the user taps. A tap calls setSelected, which rebuilds the items so the check mark moves to
 * the new value, passes them to the adapter and dismisses the dialog; callers then read
 * getSelected.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

public class DialogMirrorAxePicker extends Dialog {

	private final Context context;
	private AW.MirrorAxe selected = null;
	private final Typeface typeface;
	private ArrayList<AWListItem> items;
	private AdapterSettingsDefault adapter;
	private int cols;

	public DialogMirrorAxePicker(Context context, int theme, AW.MirrorAxe selected, Typeface typeface) {
		super(context, theme);
		this.context = context;
		this.selected = selected;
		this.typeface = typeface;
		setContent();
	}

	private void setContent() {
		buildAxeItems();

		setContentView(R.layout.dialog_recyclerview);

		cols = 1;
		int orientation = context.getResources().getConfiguration().orientation;
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait
			cols = 1;
		}
		// This check runs after the portrait check, so it wins: a portrait device with an
		// extra-large screen gets 2 columns.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE
				|| screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// In landscape or on extra large screens
			cols = 2;
		}
		adapter = new AdapterSettingsDefault(items, typeface, new AdapterSettingsDefault.Callback() {
			@Override
			public void onItemClick(int position) {
				// item type 0 is a header
				if (items.get(position).getItemType() != 0) {
					// items is read at tap time, so after setSelected replaces the list this still
					// indexes the current one.
					setSelected((AW.MirrorAxe) items.get(position).object);
					dismiss();
				}
			}

			@Override
			public void setObjectChecked(int position, boolean checked) {

			}
		});
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int p) {
				// headers span all columns
				return (adapter.getItemViewType(p) == 0) ? cols : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
	}

	public void setSelected(AW.MirrorAxe selected) {
		this.selected = selected;
		buildAxeItems();
		adapter.setObjects(items);
	}

	public void buildAxeItems() {

		items = new ArrayList<>();
		// Each value becomes an item of type 9, never the header type 0, so every row is one
		// column wide and can be tapped. A row is checked only when its value equals selected, so
		// a null selection leaves all rows unchecked.
		for (AW.MirrorAxe ma : AW.MirrorAxe.values()) {
			items.add(new AWListItem(9, context.getString(ma.getStringResID()), ma, selected == ma, 0, Constants.KEYS.MirrorAxe));
		}
	}

	public AW.MirrorAxe getSelected() {
		return selected;
	}

}
