/*
 * Shows a bottom menu of chart types plus a row of action buttons, and reports the user's choice
 * through a Callback. Creating the dialog inflates the layout and then builds the list. The list
 * is a RecyclerView whose grid has one or two columns. Picking a chart entry reports the item and
 * closes the dialog. Pressing an action button reports the button's view id and leaves the dialog
 * open. Callers set the callback and adjust button visibility after construction.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.ChartListMenuAdapter;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.ItemHeadline;

import java.util.ArrayList;

public class DialogChartlist extends Dialog implements View.OnClickListener {

	/**
	 * Kept separately for resource and configuration lookups while the list and its column count
	 * are built.
	 */
	private final Context context;
	/**
	 * Must be set before any chart entry or action button is tapped, because both paths call it
	 * without a null check.
	 */
	private Callback callback;
	/**
	 * A field rather than a local so the span lookup reads the same column count that was passed
	 * to the GridLayoutManager.
	 */
	private int cols;

	public interface Callback {

		void onChartItemMenuClicked(ItemContextMenu item);

		void onMenuActionClicked(int action);
	}

	/**
	 * The layout must be set before setContent, because setContent finds its views by id in that
	 * layout.
	 */
	public DialogChartlist(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_chart_actions);
		setContent();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private void setContent() {

		((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.choose_charttype);

		findViewById(R.id.menu_export).setOnClickListener(this);
		findViewById(R.id.menu_edit).setOnClickListener(this);
		findViewById(R.id.menu_new).setOnClickListener(this);
		findViewById(R.id.menu_save).setOnClickListener(this);
		findViewById(R.id.menu_options).setOnClickListener(this);
		findViewById(R.id.menu_delete).setOnClickListener(this);
		
		ArrayList<ItemChartList> items = getMenuItems();

		// Forwards the tapped entry and then closes the dialog, so one chart choice ends the menu.
		ChartListMenuAdapter.Callback menu = (item -> {
			callback.onChartItemMenuClicked(item);
			dismiss();
		});


		ChartListMenuAdapter adapter = new ChartListMenuAdapter(items,menu);

		// Starts at one column. Landscape, or an extra-large screen in any orientation, switches
		// it to two: an extra-large tablet held upright still gets 2.
		cols = 1;
		int orientation = context.getResources().getConfiguration().orientation;
		// Masking keeps only the size bits of screenLayout, so the comparison with
		// SCREENLAYOUT_SIZE_XLARGE ignores the other layout flags.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;


		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			cols = 1;
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			cols = 2;
		}

		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Einträge vom Typ 0 (Überschriften) belegen die ganze Zeile
				return adapter.getItemViewType(position) == 0 ? cols : 1;
			}
		});

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);

	}


	/**
	 * The free version gets 5 entries: natal, transit, solar, a headline and synastry. The paid
	 * version adds composite, combine, a second headline, three direction or progression entries,
	 * a third headline and mirror points, for 13 in all. Headlines sit between groups so that, in
	 * two columns, each group starts on a fresh row.
	 */
	public ArrayList<ItemChartList> getMenuItems() {
		ArrayList<ItemChartList> items = new ArrayList<>();

		// Grundhoroskope
		items.add(new ItemContextMenu(R.string.title_natal_chart, R.drawable.ic_sidebar_natal, Core.RADIX.Natal));
		items.add(new ItemContextMenu(R.string.title_transit, R.drawable.ic_sidebar_transits, Core.RADIX.Transit));
		items.add(new ItemContextMenu(R.string.title_solar, R.drawable.ic_sidebar_solar, Core.RADIX.Solar));

		items.add(new ItemHeadline(context.getString(R.string.compares)));
		items.add(new ItemContextMenu(R.string.title_synastry, R.drawable.ic_sidebar_synastry, Core.RADIX.Synastry));

		if (Constants.VERSION == Constants.TYPE.PAID) {
			items.add(new ItemContextMenu(R.string.title_composit, R.drawable.ic_sidebar_composite, Core.RADIX.Composit));
			items.add(new ItemContextMenu(R.string.title_combin, R.drawable.ic_sidebar_combine, Core.RADIX.Combine));

			items.add(new ItemHeadline(context.getString(R.string.directions_and_progressions)));
			items.add(new ItemContextMenu(R.string.title_progression, R.drawable.ic_sidebar_secundary_progression, Core.RADIX.Progression));
			items.add(new ItemContextMenu(R.string.title_planetarcdirection, R.drawable.ic_sidebar_planet_arc_direction, Core.RADIX.PlanetArcDirection));
			items.add(new ItemContextMenu(R.string.title_degreedirection, R.drawable.ic_sidebar_degree_direction, Core.RADIX.DegreeDirection));

			items.add(new ItemHeadline(context.getString(R.string.other)));

			items.add(new ItemContextMenu(R.string.title_mirror_points, R.drawable.ic_sidebar_mirror_points, Core.RADIX.MirrorPoints));
		}

		return items;
	}

	@Override
	public void onClick(View v) {

		// Only the six registered menu ids pass, and the raw view id itself is handed on as the
		// action code.
		if (v.getId() == R.id.menu_export ||
				v.getId() == R.id.menu_edit ||
				v.getId() == R.id.menu_new ||
				v.getId() == R.id.menu_delete ||
				v.getId() == R.id.menu_options ||
				v.getId() == R.id.menu_save) {
			callback.onMenuActionClicked(v.getId());
		}
	}


	/**
	 * Acts on the same menu_delete view as setActionDeleteVisibility.
	 */
	public void setActionTrashVisibility(int visibility) {
		findViewById(R.id.menu_delete).setVisibility(visibility);
	}

	public void setActionExportVisibility(int visibility) {
		findViewById(R.id.menu_export).setVisibility(visibility);
	}

	public void setActionNewVisibility(int visibility) {
		findViewById(R.id.menu_new).setVisibility(visibility);
	}

	public void setActionEditVisibility(int visibility) {
		findViewById(R.id.menu_edit).setVisibility(visibility);
	}

	public void setActionDeleteVisibility(int visibility) {
		findViewById(R.id.menu_delete).setVisibility(visibility);
	}

	public void setActionOptionsVisibility(int visibility) {
		findViewById(R.id.menu_options).setVisibility(visibility);
	}

	/**
	 * Hides or shows the whole menu_actions container, not a single button.
	 */
	public void setMenuActionsVisibility(int visibility) {
		findViewById(R.id.menu_actions).setVisibility(visibility);
	}

	public void setActionSaveVisibility(int visibility) {
		findViewById(R.id.menu_save).setVisibility(visibility);
	}
}
