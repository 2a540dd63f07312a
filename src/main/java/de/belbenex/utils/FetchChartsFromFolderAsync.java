/*
 * Reads one AAF file in the background, cuts its text into one piece per person at each "#A93:"
 * marker, parses each piece into ChartData through AAF_Validator, and collects the charts so that
 * onPostExecute can deliver them in file order.
 */
package de.belbenex.utils;

import android.app.Activity;
import android.content.Context;

import de.belbenex.astrolib.models.ChartData;
import de.belbenex.exportimport.aaf.AAF_Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FetchChartsFromFolderAsync extends BackgroundTask {

    public interface Callback{
        void validated(ChartData chart);
    }
    private final File file;
    private final List<ChartData> charts = new ArrayList<>();
    private final Context context;
    private Callback callback;


    public FetchChartsFromFolderAsync (Context context, File file, Callback callback)
    {
        super ((Activity) context);
        this.file = file;
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void doInBackground() {
        AAF_Validator importer = new AAF_Validator(context);
        String aafStream = importer.getAafStream(file);
        // A null stream, or a file lacking either the "#A93:" or the "#B93:" marker, yields no
        // charts at all.
        if(aafStream != null && aafStream.contains("#A93:") && aafStream.contains("#B93:")) {
            // The split removes the markers. Any text before the first marker forms the first
            // piece, which is empty when the file starts with a marker; the length check skips
            // empty pieces.
            String[] fileByPersons = aafStream.split("\\#A93:");
            for(String person : fileByPersons) {
                if(person.length() > 0) {
                    ChartData chart = importer.getChartDataFromAafString(person, file.getName());
                    if (chart != null) {
                        chart.setFilename(file.getName());
                        charts.add(chart);
                    }
                }
            }
        }
    }

    @Override
    public void onPostExecute() {
        // The callback fires once for each chart read from the file.
        for(ChartData chart : charts)
            callback.validated(chart);
    }


}
