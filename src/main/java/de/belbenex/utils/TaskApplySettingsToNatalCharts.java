/*
 * A background task that rewrites the AW_OPT option line of .aaf files in the app folder under
 * public Documents, using the user's current radix settings for planets, aspects or both.
 * doInBackground first reads the settings into fields, then creates the validator, then hands each
 * file to writeSettingsValuesToFile. That method reads the stream, detects an unknown birth time,
 * merges the old and new options through modifyAWOptions and saves the result through AAF_Export
 * under the same file name. When the work is finished, onPostExecute notifies the dialog callback.
 */
package de.belbenex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Export;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.exportimport.aaf.RowAW;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.UserSettings;

import java.io.File;
import java.util.Locale;

public class TaskApplySettingsToNatalCharts extends BackgroundTask {
    private static final String TAG = "TaskApplySettings";
    private final Context context;
    /**
     * These select which option groups to overwrite; modifyAWOptions treats both false the same as
     * both true and replaces both groups.
     */
    private final boolean applyPlanets, applyAspects;
    private final SettingsChart.DialogCallback callback;
    private int showPlanetsRadix, showPlanetsAspectarian;
    /**
     * Planet masks with the sensitive points' bits cleared, used for charts whose birth time is
     * unknown.
     */
    private int showPlanetsRadixBirthtimeUnknown, showPlanetsAspectarianBirthtimeUnknown;
    private int showAspectsRadix, showAspectsAspectarian;
    /**
     * This is set only in doInBackground, which must run before any file is written.
     */
    private AAF_Validator validator;

    public TaskApplySettingsToNatalCharts(Activity activity, boolean planets,
                                          boolean aspects, SettingsChart.DialogCallback callback) {
        super(activity);
        this.context = activity.getApplicationContext();
        this.applyPlanets = planets;
        this.applyAspects = aspects;
        this.callback = callback;
    }

    /**
     * A file is rewritten only when its stream has an AW_OPT line with more than four comma fields
     * that RowAW accepts; any other file is left untouched.
     */
    private void writeSettingsValuesToFile(File file) {
        String stream = validator.getAafStream(file);
        boolean hasNoBirthtime = false;

        if (stream != null && stream.contains("#A93:")) {
            // The record text after #A93:, up to the next '#', is split on commas. With exactly seven fields, a "*"
            // in the fifth field marks an unknown birth time. The -1 limit keeps trailing empty
            // fields, so the count stays exact.
            String[] aafData = stream.split("#A93:", 2)[1].split("#")[0].split("\\,", -1);
            if (aafData.length == 7) {
                hasNoBirthtime = aafData[4].equals("*");
            }
        }

        if (stream != null && stream.contains("#AW_OPT:")) {
            // The text before the first AW_OPT marker is kept as the head of the file, and
            // streamOptions[1] holds the old option values.
            String[] streamOptions = stream.split("\\#AW_OPT:");
            if (streamOptions.length > 1) {
                String[] optionsSplitted = streamOptions[1].split("\\,", -1);
                if (optionsSplitted.length > 4) {
                    RowAW rowAW = new RowAW(streamOptions[1]);
                    if (rowAW.setAWOptions(optionsSplitted)) {
                        int[] options = modifyAWOptions(rowAW, hasNoBirthtime, showPlanetsRadix, showPlanetsAspectarian,
                                showAspectsRadix, showAspectsAspectarian);

                        // The output is the trimmed head followed by one AW_OPT line ending in
                        // CRLF, holding the seven integers in the order modifyAWOptions returns
                        // them.
                        @SuppressLint("DefaultLocale") String outputString = String.format(Locale.getDefault(),
                                "%s\r\n#AW_OPT:%d,%d,%d,%d,%d,%d,%d\r\n",
                                streamOptions[0].trim(),
                                options[0], options[1], options[2], options[3],
                                options[4], options[5], options[6]);
                        AAF_Export export = new AAF_Export(context);
                        export.saveAsFile(outputString, file.getName());
                    }
                }
            }
        }
    }

    /**
     * Builds the seven values in file order: planet radix, aspect radix, sun, AC, group, planet
     * aspectarian, aspect aspectarian. Groups not being applied are copied from the row, and sun,
     * AC and group always come from the row. The masks for an unknown birth time are read from
     * fields, not from parameters.
     */
    public int[] modifyAWOptions(RowAW row, boolean hasNoBirthtime, int showPlanetsRadix, int showPlanetsAspectarian,
                                 int showAspectsRadix, int showAspectsAspectarian) {
        int[] options;
        if (applyPlanets && !applyAspects) {
            options = new int[]{
                    hasNoBirthtime ? showPlanetsRadixBirthtimeUnknown : showPlanetsRadix,
                    row.getAspectRadixOptions(),
                    row.getSun(),
                    row.getAc(),
                    row.getGroup(),
                    hasNoBirthtime ? showPlanetsAspectarianBirthtimeUnknown : showPlanetsAspectarian,
                    row.getAspectAspectarianOptions()
            };
        } else if (!applyPlanets && applyAspects) {
            options = new int[]{
                    row.getPlanetRadixOptions(),
                    showAspectsRadix,
                    row.getSun(),
                    row.getAc(),
                    row.getGroup(),
                    row.getPlanetAspectarianOptions(),
                    showAspectsAspectarian
            };
        } else {
            options = new int[]{
                    hasNoBirthtime ? showPlanetsRadixBirthtimeUnknown : showPlanetsRadix,
                    showAspectsRadix,
                    row.getSun(),
                    row.getAc(),
                    row.getGroup(),
                    hasNoBirthtime ? showPlanetsAspectarianBirthtimeUnknown : showPlanetsAspectarian,
                    showAspectsAspectarian
            };
        }
        return options;
    }

    /**
     * Reads the four radix display masks from the user settings and then derives the variants for
     * an unknown birth time from them.
     */
    private void fetchSettings() {
        showPlanetsRadix = UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.PlanetsRadix.getKey());
        showPlanetsAspectarian = UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.PlanetsAspectarian.getKey());

        showAspectsRadix = UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.AspectsRadix.getKey());
        showAspectsAspectarian = UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.AspectsAspectarian.getKey());

        showPlanetsRadixBirthtimeUnknown = getPlanetsBirthtimeUnknown(showPlanetsRadix);
        showPlanetsAspectarianBirthtimeUnknown = getPlanetsBirthtimeUnknown(showPlanetsAspectarian);
    }

    /**
     * Clears bit 1 << planetId for each sensitive point in AW.SENSITIVES. Subtracting only when
     * the bit is set equals a bitwise clear: mask 0b1011 with a sensitive point at id 1 becomes
     * 0b1001.
     */
    private int getPlanetsBirthtimeUnknown(int planets) {
        int check;
        for (AW.PLANETS sens : AW.SENSITIVES) {
            check = 1 << sens.getPlanetId();
            if ((planets & check) != 0) {
                planets -= check;
            }
        }
        return planets;
    }

    @Override
    public void doInBackground() {
        fetchSettings();
        validator = new AAF_Validator(context);
        File[] files;
        // Only plain files directly inside Documents/DIR_NAME whose names end in .aaf, in any
        // case, are processed; if the folder is missing or cannot be listed, nothing happens.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);

        if (f.exists()) {
            files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.getName().toLowerCase().endsWith(".aaf")) {
                        writeSettingsValuesToFile(file);
                    }
                }
            }
        }
    }

    @Override
    public void onPostExecute() {
        // This runs after the background loop, so the callback fires once every file has been
        // handled.
        callback.progressDone();
    }
}
