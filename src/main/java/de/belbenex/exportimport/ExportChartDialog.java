/*
 * Dialog that offers the export routes for a chart: AAF file, PDF, image, QR code and JSON. The
 * constructor stores the charts, inflates the layout, shows the AAF and QR rows only for natal
 * charts, and registers itself as click listener. onClick dispatches on the clicked view id; each
 * route except JSON has both a row id and a button id that lead to the same action.
 */
package de.belbenex.exportimport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.dialogs.DialogExportImg;
import de.belbenex.exportimport.aaf.ExportAAF;
import de.belbenex.exportimport.json.JSONExport;
import de.belbenex.exportimport.pdf.PDFProgress;
import de.belbenex.exportimport.qrcode.QRCodeExport;
import de.belbenex.utils.ChooseIntent;

import java.io.File;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ExportChartDialog extends Dialog implements View.OnClickListener {

    private final Charts baseChart, synChart, mixedChart;
    private final Core.RADIX chartType;
    private final Context context;
    private final AW.ViewMode viewMode;
    private final Activity activity;

    /**
     * The three charts and the view mode are passed on unchanged to the PDF and image exporters;
     * AAF, QR and JSON use only baseChart.
     */
    public ExportChartDialog(Activity activity, Context context, int theme, Core.RADIX chartType, Charts baseChart, Charts synChart, Charts mixedChart, AW.ViewMode viewMode) {
        super(context, theme);
        this.activity = activity;
        this.context = context;
        this.viewMode = viewMode;
        this.chartType = chartType;
        this.baseChart = baseChart;
        this.synChart = synChart;
        this.mixedChart = mixedChart;

        // Set Contentview and settings
        this.setContentView(R.layout.dialog_export_chart);

        setContent();
    }

    private void setContent() {
        // Set Toolbar-Title
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.button_export);

        ImageView icon = findViewById(R.id.toolbarIcon);
        icon.setImageResource(R.drawable.ic_sidebar_import_export);

        if(chartType == Core.RADIX.Natal) {
            findViewById(R.id.export_aaf).setVisibility(View.VISIBLE);
            findViewById(R.id.export_qr).setVisibility(View.VISIBLE);
        }

        setOnClickListener();
    }

    private void setOnClickListener() {
        if(chartType == Core.RADIX.Natal) {
            findViewById(R.id.export_aaf).setVisibility(View.VISIBLE);
            findViewById(R.id.export_qr).setVisibility(View.VISIBLE);
        }
        // Listeners are set even on the AAF and QR views when they stay hidden, so only their
        // visibility keeps them out of reach for other chart types.
        findViewById(R.id.export_aaf).setOnClickListener(this);
        findViewById(R.id.export_pdf).setOnClickListener(this);
        findViewById(R.id.export_img).setOnClickListener(this);
        findViewById(R.id.export_qr).setOnClickListener(this);

        findViewById(R.id.btn_export_aaf).setOnClickListener(this);
        findViewById(R.id.btn_export_pdf).setOnClickListener(this);
        findViewById(R.id.btn_export_img).setOnClickListener(this);
        findViewById(R.id.btn_export_qr).setOnClickListener(this);

        findViewById(R.id.export_json).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.export_aaf || v.getId() == R.id.btn_export_aaf) {
            DateTimeFormatter dtFmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            // The file name is the chart name plus the chart date as yyyy-MM-dd, with every space
            // turned into a hyphen, so a two-word name gives hyphen-joined words followed by the
            // date.
            String fileName = baseChart.getChartData().getName() + "-" + dtFmt.print(baseChart.getChartData().getChartDate());
            fileName = fileName.replace(" ", "-");
            ExportAAF aaf = new ExportAAF(getContext());
            aaf.generateExportFile(baseChart, fileName);
            File file = aaf.getFile();
            // The exporter reports failure by leaving getFile null; a file is shared as generic
            // binary through a chooser, otherwise a short toast is shown.
            if(file != null) {
                new ChooseIntent(getContext(), file, Intent.ACTION_SEND, "application/octet-stream").share(getContext().getString(R.string.share_via));
            } else {
                Toast.makeText(context, "Es ist ein Fehler aufgetreten. Horoskop konnte nicht exportiert werden", Toast.LENGTH_SHORT).show();
            }
        } else if(v.getId() == R.id.export_pdf || v.getId() == R.id.btn_export_pdf) {
            // The PDF is built in the background once execute is called, and the callback runs
            // with the result; a null result does nothing, while a non-null one offers the PDF to
            // viewer apps.
            PDFProgress progress = new PDFProgress(getContext(), baseChart, synChart, mixedChart, false, chartType, result -> {
                if(result != null) {
                    new ChooseIntent(getContext(), result.getPdfFile(), Intent.ACTION_VIEW,"application/pdf").share(getContext().getString(R.string.share_via));
                }
            });
            progress.execute();

        } else if(v.getId() == R.id.export_qr || v.getId() == R.id.btn_export_qr) {
            // Init display metrics - this will help us to get the size of user's screen
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The QR code is sized to 80% of the screen width, e.g. 864 px on a 1080 px screen;
            // the exporter does its work from the constructor, so the object is not kept.
            new QRCodeExport(context, (int) (displayMetrics.widthPixels*0.8), baseChart);

        } else if(v.getId() == R.id.export_img || v.getId() == R.id.btn_export_img) {
            new DialogExportImg(context, Core.DIALOG_THEME, chartType, baseChart, synChart, mixedChart, viewMode).show();
        } else if(v.getId() == R.id.export_json) {
            // After saving, the shared Core.JSON flag is flipped and the dialog is closed; this is
            // the only route that dismisses the dialog itself.
            JSONExport.saveChart(baseChart);
            Core.JSON = !Core.JSON;
            dismiss();
        }
    }
}
