/*
 * Offers three PNG export sizes for the current chart. Each button passes a fixed pixel size to
 * ImageExporter, together with a file name built from the chart data and the stored charts and
 * view mode. Synastry, composite and combine names include the second chart's name.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.exportimport.image.ImageExporter;
import de.belbenex.utils.Functions;

public class DialogExportImg extends Dialog implements View.OnClickListener {

	private final Context context;
	private final AW.ViewMode viewMode;
	private final Charts baseChart;
	private final Charts mixedChart;
	private final Charts synChart;
	private final Core.RADIX chartType;

	public DialogExportImg(Context context, int theme, Core.RADIX chartType, Charts baseChart, Charts synChart, Charts mixedChart, AW.ViewMode viewMode) {
		super(context, theme);

		this.context = context;
		this.viewMode = viewMode;
		this.chartType = chartType;
		this.baseChart = baseChart;
		this.synChart = synChart;
		this.mixedChart = mixedChart;

		setContentView(R.layout.dialog_export_jpg);
		setContent();
	}

	private void setContent() {

		((TextView) findViewById(R.id.toolbarTitle)).setText(String.format("PNG - %s", context.getString(R.string.button_export)));

		findViewById(R.id.btn_export_small_jpg).setOnClickListener(this);
		findViewById(R.id.btn_export_medium_jpg).setOnClickListener(this);
		findViewById(R.id.btn_export_large_jpg).setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {

		// Stays 0 only if a view other than the three registered buttons calls onClick.
		int exportSize = 0;

		if (v.getId() == R.id.btn_export_small_jpg) {
			exportSize = 768;
		}

		if (v.getId() == R.id.btn_export_medium_jpg) {
			exportSize = 1024;
		}

		if (v.getId() == R.id.btn_export_large_jpg) {
			exportSize = 2048;
		}

		// Spaces become hyphens before the chart-type label and size are added. For a synastry
		// export at medium size, with base name "A B" and partner "C", the name becomes
		// "A-B-C-<label>-1024" before sanitizing.
		String name = baseChart.getChartData().getName().replace(" ", "-");

		switch (chartType) {
			// Only these three types read synChart, so for every other type it may be absent.
			case Synastry:
				name = name + "-" + synChart.getChartData().getName().replace(" ", "-") + "-" + context.getString(chartType.getStrResID());
				break;

			case Composit:
				name = name + "-" + synChart.getChartData().getName().replace(" ", "-") + "-" + context.getString(chartType.getStrResID());
				break;

			case Combine:
				name = name + "-" + synChart.getChartData().getName().replace(" ", "-") + "-" + context.getString(chartType.getStrResID());
				break;

			default:
				name = name + "-" + context.getString(chartType.getStrResID());
				break;
		}

		String filename = Functions.sanitizeNameString(name + "-" + exportSize);

		ImageExporter.exportImage(getContext(), exportSize, filename, viewMode, baseChart, synChart, mixedChart, chartType);
	}
}
