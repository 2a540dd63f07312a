/*
 * Represents a saved chart as a normal list row, named after chart.getName(). Transit data is
 * computed only on request: castToTransitItem builds a ChartNatal, sets its forecast to the
 * current time and picks up to three forecast aspects. Until that call, chartNatal and all three
 * aspects are null. setChartData swaps the chart but does not refresh the name, chartNatal or the
 * chosen aspects, so castToTransitItem has to run again.
 */
package de.belbenex.utils;

import android.content.Context;

import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.ChartData;

import java.util.ArrayList;
import java.util.Random;

import org.joda.time.DateTime;

public class ItemDefaultChartList extends ItemChartList {

    private static final String TAG = "ItemDefaultChartList";
    private ChartData chart;
    private ChartNatal chartNatal;
    private Aspect aspect1, aspect2, aspect3;

    public ItemDefaultChartList(ChartData chart, Context context) {
        super();
        this.chart = chart;
        this.context = context;
        this.name = chart.getName();
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_ITEM;
    }

    public ChartData getChartData() {
        return chart;
    }

    @Override
    public void castToTransitItem() {
        // Uses the context stored by the constructor; a null context passed there reaches
        // ChartNatal unchanged.
        chartNatal = new ChartNatal(context, chart);
        // DateTime.now() is the value we need for the transit's calculations
        chartNatal.setChartForecast(DateTime.now(), true, null);
        setAspects();
    }

    public Aspect getAspect1() {
        return aspect1;
    }

    public Aspect getAspect2() {
        return aspect2;
    }

    public Aspect getAspect3() {
        return aspect3;
    }

    public void setAspect1(Aspect aspect) {
        this.aspect1 = aspect;
    }

    public void setAspect2(Aspect aspect) {
        this.aspect2 = aspect;
    }

    public void setAspect3(Aspect aspect) {
        this.aspect3 = aspect;
    }

    /**
     * Sorts the visible forecast aspects into three groups by their second planet. The groups are
     * Sun to Venus, Mars to Saturn, and Uranus, Neptune, Pluto, Chiron and Lilith. Aspects
     * involving any other planet, or whose showAspect is false, are dropped.
     */
    private void setAspects() {
        ArrayList<Aspect> aspectArrayList1 = new ArrayList<>();
        ArrayList<Aspect> aspectArrayList2 = new ArrayList<>();
        ArrayList<Aspect> aspectArrayList3 = new ArrayList<>();

        for (int i = 0, size = chartNatal.getForecastAspects().size(); i < size; i++) {
            Aspect showAspect = chartNatal.getForecastAspects().get(i);
            if (showAspect.showAspect()) {
                switch (showAspect.getPlanet2().getPlanetEnum()) {
                    case Sun,
                            Moon,
                            Mercury,
                            Venus:
                        aspectArrayList1.add(showAspect);
                        break;
                    case Mars,
                            Jupiter,
                            Saturn:
                        aspectArrayList2.add(showAspect);
                        break;
                    case Uranus,
                            Neptune,
                            Pluto,
                            Chiron,
                            Lilith:
                        aspectArrayList3.add(showAspect);
                        break;
                    default:
                        break;
                }
            }
        }

        // index selection randomization
        Random rn = new Random();
        int rd;
        // Each group yields one randomly chosen aspect. With four aspects in the first group,
        // nextInt(4) picks an index from 0 to 3. An empty group leaves its slot untouched, so a
        // value from an earlier call or setter survives.
        if (aspectArrayList1.size() > 0) {
            rd = rn.nextInt(aspectArrayList1.size());
            setAspect1(aspectArrayList1.get(rd));
        }
        if (aspectArrayList2.size() > 0) {
            rd = rn.nextInt(aspectArrayList2.size());
            setAspect2(aspectArrayList2.get(rd));
        }
        if (aspectArrayList3.size() > 0) {
            rd = rn.nextInt(aspectArrayList3.size());
            setAspect3(aspectArrayList3.get(rd));
        }
    }

    public ChartNatal getChartNatal() {
        return chartNatal;
    }

    public void setChartData(ChartData chart) {
        this.chart = chart;
    }
}
