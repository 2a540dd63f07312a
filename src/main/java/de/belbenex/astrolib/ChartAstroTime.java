/*
 * Builds an astro-time chart for a given moment and place and calculates it at once. The
 * constructor reads the user's astrotime planet and aspect options and the default house system.
 * It creates the ChartData with the date in UTC, then sets the birth offset and display strings
 * before calculateChart runs.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Location;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartAstroTime extends Charts {

    public ChartAstroTime(Context context, DateTime date, Location location) {
        super(context, Core.RADIX.AstroTime);

        Map<String, Integer> options = UserSettings.getInstance().getSettings().getAstrotime().getOptionsInt();

        // The stored default house system indexes AW.HOUSES, so it must lie within that enum's
        // range.
        this.setChartData(new ChartData(
                context,
                date.toDateTime(DateTimeZone.UTC),
                location,
                AW.HOUSES.values()[UserSettings.getInstance().getSettings().getDefaultHousesystem()],
                options.get(Constants.KEYS.PlanetsAstrotimeRadix.getKey()),
                options.get(Constants.KEYS.PlanetsAstrotimeAspectarian.getKey()),
                options.get(Constants.KEYS.AspectsAstrotimeRadix.getKey()),
                options.get(Constants.KEYS.AspectsAstrotimeAspectarian.getKey()),
                location.getTimezone(),
                false,
                Core.RADIX.AstroTime
        ));

        this.getChartData().setBirthOffset(location.getOffsetDurationInMilis());

        // Display strings use the device's default zone, while the chart data holds the UTC time.
        DateTime datetime = date.withZone(DateTimeZone.getDefault());

        this.getChartData().setBirthDateTimeStrings(datetime);

        this.calculateChart(false);
    }
}
