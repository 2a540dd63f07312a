package de.belbenex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import de.belbenex.activities.ActivityPrivacy;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Export;
import de.belbenex.synchronize.ChartHandler;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Static helpers shared across screens for formatting values, building file names, deleting and
 * saving charts, and opening external pages.
 */
public class Functions {

    /**
     * Sets the background tint color and text color for sorting TextView buttons.
     * Highlights the active TextView button and resets others.
     *
     * @param context       The application context.
     * @param allButtons    Array of all TextView buttons.
     * @param activeButton  The currently active TextView button.
     */
    public static void setSortingTextViewButtonsBackgrounds(Context context, TextView[] allButtons, TextView activeButton) {
        // Iterate through all buttons to reset their background tint and text color
        for (TextView button : allButtons) {
            // Every button is reset first, the active one included, and the active one is
            // recolored after the loop, so this order must stay. The active button is highlighted
            // even when it is not in the array.
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(
                    ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR)
            ));
            button.setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
        }

        // Highlight the active button
        ViewCompat.setBackgroundTintList(activeButton, ColorStateList.valueOf(
                ContextCompat.getColor(context, Core.ACTIVE_BACK_COLOR)
        ));
        activeButton.setTextColor(ContextCompat.getColor(context, Core.ACTIVE_TEXT_COLOR));
    }

    /**
     * Formats a single percentage value with an optional label and percentage sign.
     *
     * @param title     The title label to display.
     * @param value     The float value to format.
     * @param isFloat   If true, formats as a floating-point number; otherwise, as an integer.
     * @return Formatted string with title and value.
     */
    public static String getEmphasisSingleValue(String title, float value, boolean isFloat) {
        StringBuilder paramString = new StringBuilder();

        paramString.append(title).append("\n");

        if (isFloat) {
            // Without an explicit Locale this uses the device default, so 12.34 becomes "12.3" or
            // "12,3" depending on locale.
            paramString.append(String.format("%.1f", value));
        } else {
            // The cast truncates toward zero: 12.9 gives "12" and -0.5 gives "0".
            paramString.append(String.format("%d", (int) value));
        }

        // Only float mode gets a percent sign; integer mode shows a bare count.
        String sign = isFloat ? "%" : "";
        paramString.append(sign);

        return paramString.toString();
    }

    /**
     * Formats two percentage values with a title, separated by a slash and a line break.
     *
     * @param title     The title label to display.
     * @param value1    The first float value.
     * @param value2    The second float value.
     * @param isFloat   If true, formats as floating-point numbers; otherwise, as integers.
     * @return Formatted string with title and two values.
     */
    public static String getEmphasisDoubleValue(String title, float value1, float value2, boolean isFloat) {
        StringBuilder paramString = new StringBuilder();

        paramString.append(title).append("\n");

        String sign = isFloat ? "%" : "";
        if (isFloat) {
            // Example: ("Fire", 12.34f, 5f, true) gives "Fire\n12.3% /\n5.0%".
            paramString.append(String.format(Locale.getDefault(),
                    "%.1f%s /\n%.1f%s",
                    value1, sign, value2, sign));
        } else {
            // Integer mode has no sign: 12.9f and 5.2f give "Fire\n12 /\n5".
            paramString.append(String.format(Locale.getDefault(),
                    "%d" + " /\n" + "%d",
                    (int) value1, (int) value2));
        }

        return paramString.toString();
    }

    /**
     * Formats two percentage values without a title, separated by a slash.
     *
     * @param value1    The first float value.
     * @param value2    The second float value.
     * @param isFloat   If true, formats as floating-point numbers; otherwise, as integers.
     * @return Formatted string with two values.
     */
    public static String getEmphasisDoubleValuePDF(float value1, float value2, boolean isFloat) {
        StringBuilder paramString = new StringBuilder();

        String sign = isFloat ? "%" : "";
        if (isFloat) {
            // Same values on one line for PDF output: 12.34f and 5f give "12.3%/5.0%", or "12/5"
            // in integer mode.
            paramString.append(String.format(Locale.getDefault(),
                    "%.1f%s/%.1f%s",
                    value1, sign, value2, sign));
        } else {
            paramString.append(String.format(Locale.getDefault(),
                    "%d" + "/" + "%d",
                    (int) value1, (int) value2));
        }

        return paramString.toString();
    }

    /**
     * Retrieves the resource ID dynamically for a given resource name and type.
     *
     * @param context       The application context.
     * @param pResourceName The name of the resource.
     * @param pResourceType The type of the resource (e.g., "drawable", "color").
     * @return The resource ID.
     */
    public static int getResource(Context context, String pResourceName, String pResourceType) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // handle 0.
        return context.getResources().getIdentifier(pResourceName, pResourceType, context.getPackageName());
    }

    /**
     * Displays a confirmation dialog before deleting a chart file.
     *
     * @param activity The activity context.
     * @param filename The name of the chart file to delete.
     */
    public static void deleteChartWithConfirmation(FragmentActivity activity, String filename) {
        // Build the confirmation dialog
        new AlertDialog.Builder(activity)
                .setTitle(R.string.message_sure)
                .setMessage(R.string.message_horoscope_delete)
                .setCancelable(false)
                .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> {
                    // Proceed with deletion if "Yes" is selected
                    deleteChartfileAndRestart(activity.getBaseContext(), filename, activity);
                })
                .setNegativeButton(R.string.button_no, (dialogInterface, i) -> {
                    // Cancel the dialog if "No" is selected
                    dialogInterface.cancel();
                })
                .show();
    }

    /**
     * Deletes the chart file and restarts the current activity if successful.
     *
     * @param context  The application context.
     * @param filename The name of the chart file to delete.
     * @param activity The activity to restart after deletion.
     */
    public static void deleteChartfileAndRestart(Context context, String filename, FragmentActivity activity) {
        // deleteChart reports its result through the callback, and all UI work happens inside it.
        ChartHandler chartHandler = new ChartHandler();
        // Attempt to delete the chart file
        chartHandler.deleteChart(context, filename, success -> {
            if (success) {
                // Check if Core instance is available to reset list and recreate activity
                if (Core.getInstance() != null) {
                    // The list is reset before recreate() so the recreated activity starts from
                    // the reset list.
                    Core.getInstance().resetChartListItems();
                    activity.recreate();
                } else {
                    // Start the Start activity if Core instance is not available
                    activity.startActivity(new Intent(activity, Start.class));
                }
            } else {
                // Log error if chart deletion failed
                Log.e("Functions", "could not delete chart");
            }
        });
    }

    /**
     * Recursively attempts to delete a chart file in the Documents directory.
     *
     * @param filename The name of the chart file to delete.
     * @param doAgain  If true, retries deletion once if the first attempt fails.
     */
    public static void deleteChartfile(String filename, boolean doAgain) {
        // The path is <public Documents>/<Constants.DIR_NAME>/<filename>.
        final File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME), filename);
        // delete() returns false both for a missing file and for a failed delete. With doAgain
        // true there is exactly one retry, because the retry passes false. A failure after the
        // retry is silent.
        if (!file.delete()) {
            if (doAgain) {
                deleteChartfile(filename, false);
            }
        }
    }

    /**
     * Updates a chart file with the provided chart data.
     *
     * @param chartData The chart data to update.
     * @param context   The application context.
     */
    public static void updateChartfile(ChartData chartData, Context context) {
        // The saved model is stamped with DateTime.now() at the moment of saving.
        ChartHandler chartHandler = new ChartHandler();
        // Update the chart file
        chartHandler.saveChart(context, true, new ChartModel().createFromChartData(true, chartData, DateTime.now()), null);
    }

    /**
     * Cleans a string for AAF export by replacing commas and hash symbols.
     *
     * @param paramString The string to clean.
     * @return Cleaned string.
     */
    public static String cleanForAAF(String paramString) {
        // null becomes "". Example: " A,B#C " gives "A B-C".
        if (paramString != null) {
            paramString = paramString.replaceAll(",", " ");
            paramString = paramString.replaceAll("#", "-");
        }

        return (paramString != null) ? paramString.trim() : "";
    }

    /**
     * Checks if a file with the given filename exists in the Documents directory.
     * If it exists, appends the current timestamp to the filename to make it unique.
     *
     * @param filename The original filename.
     * @return The modified filename if the original exists; otherwise, the original filename.
     */
    public static String checkIfFilenameExists(String filename) {
        // The timestamped name is not checked again, so only one rename attempt is made.
        String fileURI = filename;
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME), filename);
        if (file.exists()) {
            // The filename must contain a '.', because lastIndexOf returns -1 otherwise and
            // substring(-1) throws. Example: "chart.aaf" becomes "chart_<millis>.aaf".
            String extension = filename.substring(filename.lastIndexOf("."));
            String newFilename = filename.substring(0, filename.length() - extension.length());
            newFilename += "_" + DateTime.now().getMillis();
            fileURI = newFilename + extension;
        }

        return fileURI;
    }

    /**
     * Sanitizes a filename by removing non-alphanumeric characters (except underscores and hyphens)
     * and ensuring a minimum length.
     *
     * @param filename The original filename.
     * @return The sanitized filename.
     */
    public static String sanitizeFileNameString(String filename) {
        // The same precondition applies: a '.' is required, and the extension keeps its dot.
        String extension = filename.substring(filename.lastIndexOf("."));
        String resultString = filename.replace(extension, "");
        // Each character outside A-Z, a-z, 0-9, '_' and '-' becomes one '-', including spaces,
        // dots and accented letters. Example: "Anna Müller" gives "Anna-M-ller".
        Pattern pattern = Pattern.compile("[^A-Za-z0-9_\\-]");
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = pattern.matcher(resultString);
        while (matcher.find()) {
            matcher.appendReplacement(stringBuffer, "-");
        }
        matcher.appendTail(stringBuffer);

        resultString = stringBuffer.toString();
        // The base name is capped at 127 characters before the extension is added back.
        resultString = resultString.substring(0, Math.min(resultString.length(), 127));
        // A base of 0 or 1 characters gets the current millis appended, so "" + ".aaf" becomes
        // "<millis>.aaf".
        if(resultString.length() < 2){
            // too short: append the current timestamp
            resultString += DateTime.now().getMillis();
        }
        resultString += extension;

        return resultString;
    }

    /**
     * Sanitizes a name string by removing specific characters.
     *
     * @param name The original name string.
     * @return The sanitized name string.
     */
    public static String sanitizeNameString(String name) {
        // Only the two-character sequence "#," is removed; a lone '#' or ',' stays.
        name = name.replace("#,", "");
        return name;
    }

    /**
     * Exports a chart to a file in AAF format.
     *
     * @param chartData The chart data to export.
     * @param context   The application context.
     */
    public static void writeChartFile(ChartData chartData, Context context) {
        // The chart's filename must contain a '.', because sanitizeFileNameString requires one.
        AAF_Export aafExport = new AAF_Export(context);
        aafExport.saveAsFile(
                aafExport.convertChartToAafString(new ChartNatal(context.getApplicationContext(), chartData)),
                sanitizeFileNameString(chartData.getFilename()));
    }

    /**
     * Retrieves the GMT offset string for a specific DateTime.
     *
     * @param dateTime The DateTime to get the offset for.
     * @return Formatted GMT offset string.
     */
    public static String getOffsetString(DateTime dateTime) {
        // The offset is that of the device default zone. dateTime only selects the instant, so the
        // DST state at that instant applies.
        final DateTimeZone zone = DateTimeZone.getDefault();
        // withZone keeps the instant, so this equals dateTime.getMillis().
        final long instant = dateTime.withZone(zone).getMillis();
        final int offsetInMillis = zone.getOffset(instant);

        // Format the offset as a GMT offset string
        final String offsetFormatted = String.format(Locale.getDefault(), "%02d:%02d",
                Math.abs(offsetInMillis / 3600000), // Hours
                Math.abs((offsetInMillis / 60000) % 60)); // Minutes

        // The sign comes from the full value and the magnitudes use abs. Example: -5400000 gives
        // hours 01 and minutes 30, so "GMT -01:30"; 0 gives "GMT +00:00".
        return "GMT " + (offsetInMillis >= 0 ? "+" : "-") + offsetFormatted;
    }

    /**
     * Converts a timezone offset in milliseconds to a GMT offset string.
     *
     * @param offsetInMillis The timezone offset in milliseconds.
     * @return Formatted GMT offset string.
     */
    public static String getOffsetStr(int offsetInMillis) {
        // Example: -1800000 gives hours 00 and minutes 30, and the sign still comes out as "GMT
        // -00:30".
        final String offsetFormatted = String.format(Locale.getDefault(), "%02d:%02d",
                Math.abs(offsetInMillis / 3600000), // Hours
                Math.abs((offsetInMillis / 60000) % 60)); // Minutes

        return "GMT " + (offsetInMillis >= 0 ? "+" : "-") + offsetFormatted;
    }

    /**
     * Retrieves the offset value in milliseconds for a given timezone and DateTime.
     *
     * @param timezoneID The time zone ID.
     * @param dateTime   The DateTime to get the offset for.
     * @return The offset in milliseconds.
     */
    public static int getBirthOffsetValue(DateTimeZone timezoneID, DateTime dateTime) {
        // A null zone falls back to the device default.
        if (timezoneID == null) {
            timezoneID = DateTimeZone.getDefault();
        }

        // The offset is evaluated at this instant, so DST for that date is included.
        return timezoneID.getOffset(dateTime.toGregorianCalendar().getTimeInMillis());
    }

    /**
     * Formats a forename by appending "'s" or "'" based on whether it ends with "s".
     *
     * @param forename The original forename.
     * @return The formatted forename.
     */
    public static String getForenameS(String forename) {
        // "Jonas" gives "Jonas'", "Anna" gives "Anna's", and "" gives "'s". The check ignores
        // case, and null throws.
        if(forename.length() >= 1) {
            String last = forename.substring(forename.length() - 1);
            if (last.equalsIgnoreCase("s")) {
                forename = forename + "'";
            } else {
                forename = forename + "'s";
            }
        } else {
            forename = forename + "'s";
        }

        return forename;
    }

    /**
     * Opens the Terms of Use page in a web browser.
     *
     * @param context The application context.
     */
    public static void openTermsOfUse(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. A device without
        // a browser throws ActivityNotFoundException.
        Intent openGMSIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-one.example/download/776/?tmstv=1698315491"));
        context.startActivity(openGMSIntent);
    }

    /**
     * Opens the Privacy Policy page, either in an activity or a web browser based on the app version.
     *
     * @param context The application context.
     */
    public static void openPrivacy(Context context) {
        // GALIASTRO builds show the in-app privacy screen; all other builds open a web page.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            Intent settingsIntent = new Intent(context, ActivityPrivacy.class);
            // The current theme is passed so the privacy screen matches it.
            settingsIntent.putExtra("theme", Core.APP_THEME);
            // NEW_TASK lets this start from a non-Activity context.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingsIntent);
        } else {
            Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor-one.example/datenschutz/#mobile-app"));
            context.startActivity(openIntent);
        }
    }

    /**
     * Opens the official website of the app in a web browser.
     *
     * @param context The application context.
     */
    public static void openWebsite(Context context) {
        String url;
        // The site opened depends on the build type.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            url = "https://vendor-two.example/";
        } else {
            url = "https://vendor-one.example/";
        }
        Intent openWebsiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(openWebsiteIntent);
    }

    /**
     * Determines whether the item is the last in the list.
     *
     * @param losize          The size of the list.
     * @param currentPosition The current position in the list.
     * @param countMinus      A value to adjust the count.
     * @return GONE if it's the last item; VISIBLE otherwise.
     */
    public static int isLastItem(final int losize, final int currentPosition, final int countMinus) {
        // Example: (5, 5, any) gives GONE, (5, 6, 0) gives GONE, (5, 6, 1) gives VISIBLE, and (5,
        // 4, 0) gives VISIBLE.
        return ((currentPosition > losize && countMinus == 0) || currentPosition == losize) ? View.GONE : View.VISIBLE;
    }
}
