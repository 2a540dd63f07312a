/*
 * Chooses and builds the PDF exporter that fits the chart type and passes it to a callback. The
 * constructors only store their inputs; execute fetches the settings and then, when licensing is
 * enabled, the licence, before building. With licensing disabled, no exporter is built and the
 * callback is not called.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.settings.UserSettings;

public class PDFProgress {

    /**
     * Raw chart data; used only for Natal or AstroTime, where a ChartNatal is built from it.
     */
    public PDFProgress(Context context, ChartData base, boolean printInterpretations, Core.RADIX chartType, Callback callback) {
        this.context = context;
        this.chart = base;
        this.printInterpretations = printInterpretations;
        this.chartType = chartType;
        this.callback = callback;
    }

    /**
     * Stored as baseChart, so it is used directly without being built from data.
     */
    public PDFProgress(Context context, ChartNatal base, boolean printInterpretations, Core.RADIX chartType, Callback callback) {
        this.context = context;
        this.baseChart = base;
        this.printInterpretations = printInterpretations;
        this.chartType = chartType;
        this.callback = callback;
    }

    /**
     * The two-chart and mixed-chart form, used by Synastry, Composit, Combine and the related
     * types.
     */
    public PDFProgress(Context context, Charts baseChart, Charts synChart, Charts mixedChart, boolean printInterpretations, Core.RADIX chartType, Callback callback) {
        this.context = context;
        this.baseChart = baseChart;
        this.synChart = synChart;
        this.mixedChart = mixedChart;
        this.printInterpretations = printInterpretations;
        this.chartType = chartType;
        this.callback = callback;
    }


    /**
     * Holds the exporter from the last execute; it stays unset when the type falls to default.
     */
    private AW_PDF pdf;
    Charts baseChart;
    Charts synChart;
    ChartData chart;
    Charts mixedChart;
    boolean printInterpretations;
    private Context context;
    Core.RADIX chartType;
    private final Callback callback;

    public interface Callback {
        void export(AW_PDF pdf);
    }

    public void execute ( ) {
        UserSettings.getInstance().fetchSettings(() -> {
            if (UserSettings.getInstance().getSettings().isLicencing()) {
                UserSettings.getInstance().getLicence(license -> {
                    boolean hasLicense = false;
                    boolean useLicense = false;

                    // A null licence leaves both flags false.
                    if(license != null ) {
                        hasLicense = true;
                        useLicense = license.isUse_licence();
                    }

                    switch (chartType) {
                        case Natal:
                        case AstroTime:
                            // A stored chart is used first; otherwise one is built from the chart
                            // data.
                            if (baseChart != null) {
                                pdf = new PDFNatal(baseChart, context, printInterpretations, chartType, license, hasLicense, useLicense);
                            } else {
                                ChartNatal chartNatal = new ChartNatal(context, chart);
                                pdf = new PDFNatal(chartNatal, context, printInterpretations, chartType, license, hasLicense, useLicense);
                            }
                            break;
                        case Synastry:
                        case Solar:
                        case Transit:
                        case MirrorPoints:
                            // Only the Synastry group and Progression group receive chartType;
                            // Composit and Combine do not.
                            pdf = new PDFSynastry(baseChart, synChart, context, chartType, license, hasLicense, useLicense);
                            break;
                        case Composit:
                            pdf = new PDFComposit(baseChart, synChart, mixedChart, context, license, hasLicense, useLicense);
                            break;
                        case Combine:
                            pdf = new PDFCombine(baseChart, synChart, mixedChart, context, license, hasLicense, useLicense);
                            break;
                        case Progression:
                        case DegreeDirection:
                        case PlanetArcDirection:
                            pdf = new PDFProgression(baseChart, context, chartType, license, hasLicense, useLicense);
                            break;
                        default:
                            break;
                    }
                    // Runs for every chart type, so the default case passes whatever pdf holds,
                    // which is null if never set.
                    callback.export(pdf);
                });
            }
        });
    }
}
