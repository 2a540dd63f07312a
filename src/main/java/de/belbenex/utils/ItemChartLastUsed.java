/*
 * Wraps a ChartData as a recently opened row (TYPE_LAST_USED). It copies the chart's last-opened
 * time, chart ID, forename and sun-sign ordinal at construction.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.models.ChartData;

import org.joda.time.DateTime;

public class ItemChartLastUsed extends ItemChartList {

    /**
     * Kept as epoch millis, which setLastUsed can overwrite; getLastUse rebuilds a DateTime from
     * it in the default zone.
     */
    private long lastUse;
    private final ChartData chartData;
    private final int sunSign;
    private final String filename;

    public ItemChartLastUsed(ChartData chartData) {
        this.chartData = chartData;
        this.lastUse = chartData.getLastOpened().getMillis();
        // Holds the chart ID, not a file name taken from the chart data.
        this.filename = chartData.getChartID();
        this.name = chartData.getForename();
        this.sunSign = chartData.getSunSign().ordinal();
    }

    @Override
    public int getType() {
        return TYPE_LAST_USED;
    }

    public DateTime getLastUse() {
        return new DateTime().withMillis(lastUse);
    }

    public int getSunSign() {
        return sunSign;
    }

    public String getFilename() {
        return filename;
    }

    public void setLastUsed(long lastUse) {
        this.lastUse = lastUse;
    }

    public ChartData getChartData() {
        return chartData;
    }
}
