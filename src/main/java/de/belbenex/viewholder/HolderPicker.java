/*
 * Embeds a planet or aspect picker in a settings row and keeps it in step with the stored option
 * values of one chart type. getOptionsInt picks the option map for the chart type given at
 * construction. bindValues reads the radix and aspectarian values for the item's two keys from
 * that map and rebuilds the picker with them. It also wires the picker's callback to
 * savePreferences, which writes the new values into the map and hands the settings model to
 * UserSettings.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.picker.PickerAspects;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

import java.util.HashMap;
import java.util.Map;

public class HolderPicker extends RecyclerView.ViewHolder {

    private final Context context;
    private final Typeface typeface;
    private final Constants.KEYS chartType;
    private final LinearLayout pickerView;
    private final View divider;
    private AWListItem item;

    public HolderPicker(Context context, View view, Typeface typeface, Constants.KEYS which) {
        super(view);
        this.context = context;
        this.typeface = typeface;
        this.chartType = which;
        this.pickerView = view.findViewById(R.id.pickerView);
        this.divider = view.findViewById(R.id.divider);
    }

    /**
     * item is stored first because savePreferences reads its keys later, from inside the picker
     * callback.
     */
    public void bindValues(AWListItem item, int pos) {
        this.item = item;
        this.divider.setVisibility(pos);

        Map<String, Integer> map = getOptionsInt();
        // Both keys must be present in the map, because a missing value cannot be unboxed to int.
        int radixValue = map.get(item.radixObjects.getKey());
        int aspectarianValue = map.get(item.aspectarianObjects.getKey());
        this.pickerView.removeAllViews();

        if (item.key == Constants.KEYS.Aspects) {
            PickerAspects pickerAspects = new PickerAspects(this.context);
            pickerAspects.setTypeface(this.typeface);
            pickerAspects.setVisibleXaAspects(View.VISIBLE);
            pickerAspects.setVisibleXaHeadline(View.VISIBLE);
            pickerAspects.setPicked(radixValue, aspectarianValue);
            // The callback saves first and then marks the same pair on the picker, so the shown
            // selection matches what was written.
            pickerAspects.setCallback((radix, aspectarian) -> {
                savePreferences(radix, aspectarian);
                pickerAspects.setPicked(radix, aspectarian);
            });
            // Each bind replaces the picker view in pickerView.
            this.pickerView.addView(pickerAspects);
        } else {
            PickerPlanets pickerPlanets = new PickerPlanets(this.context);
            pickerPlanets.setTypeface(this.typeface);
            pickerPlanets.setVisibleXpPlanets(View.VISIBLE);
            pickerPlanets.setVisibleXpHeadline(View.VISIBLE);
            pickerPlanets.setPicked(radixValue, aspectarianValue);
            pickerPlanets.setBirthtimeUnkown(false);
            pickerPlanets.setCallback((radix, aspectarian) -> {
                savePreferences(radix, aspectarian);
                pickerPlanets.setPicked(radix, aspectarian);
            });
            this.pickerView.addView(pickerPlanets);
        }
    }

    private void savePreferences(int radix, int aspectarian) {
        Map<String, Integer> map = getOptionsInt();
        // Both new values are put under the item's radix and aspectarian keys, and then the
        // current settings model is handed to updateSettings.
        map.put(this.item.radixObjects.getKey(), radix);
        map.put(this.item.aspectarianObjects.getKey(), aspectarian);
        SettingsModelBase model = UserSettings.getInstance().getSettings();
        UserSettings.getInstance().updateSettings(model);
    }

    private Map<String, Integer> getOptionsInt() {
        SettingsModelBase model = UserSettings.getInstance().getSettings();

        Map<String, Integer> map = new HashMap<>();
        // Each chart type reads one section of the settings model, and ChartSolar uses the
        // return-charts section; a type not listed returns the empty map created above.
        switch (this.chartType) {
            case ChartNatal:
                map = model.getRadix().getOptionsInt();
                break;
            case ChartAstrotime:
                map = model.getAstrotime().getOptionsInt();
                break;
            case ChartTransits:
                map = model.getTransits().getOptionsInt();
                break;
            case ChartSolar:
                map = model.getReturnCharts().getOptionsInt();
                break;
            case ChartCompares:
                map = model.getCompcomb().getOptionsInt();
                break;
            case ChartSynastry:
                map = model.getSynastry().getOptionsInt();
                break;
            case ChartProgDirections:
                map = model.getDirprog().getOptionsInt();
                break;
            case ChartMirrorPoints:
                map = model.getMirrorpoints().getOptionsInt();
                break;
        }
        return map;
    }

}
