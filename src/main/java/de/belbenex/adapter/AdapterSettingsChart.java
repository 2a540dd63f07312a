/*
 * Backs the per-chart settings list, where each AWListItem's item type picks the holder: 7 is a
 * single picker item with radix and aspectarian toggles, 3 a toggle, 8 a picker, and anything else
 * a plain settings item. For type 7 rows the adapter installs a callback that flips the item's
 * check flags, rebuilds a bitmask over the whole list with BitValues, and stores it through
 * writePreferences. The mask goes into the option map of the settings section chosen by chartType.
 * The symbol typeface is loaded once, from the user's configured font, when the adapter is built.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.BitValues;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ImageViewToggleButton;
import de.belbenex.viewholder.HolderItemSettings;
import de.belbenex.viewholder.HolderPicker;
import de.belbenex.viewholder.HolderPickerItemSingle;
import de.belbenex.viewholder.HolderToggleSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterSettingsChart extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Die Datenstruktur mit allen notierten Gegenstaenden.
     */
    private final ArrayList<AWListItem> objects;
    private final Typeface              typeface;
    private final SettingsChart.Callback callback;
    /**
     * Not final: setChartType can change it, which redirects later writePreferences calls.
     * HolderPicker instances created earlier keep the value they were constructed with.
     */
    private       Constants.KEYS        chartType;

    public AdapterSettingsChart(final Context con, final ArrayList<AWListItem> objects, final
    SettingsChart.Callback callback, final Constants
            .KEYS chartType
    )
    {
        super();
        this.objects = objects;
        this.callback = callback;
        this.chartType = chartType;
        // Loaded from assets at construction, so a symbol font chosen afterwards is not picked up
        // until a new adapter is made.
        this.typeface = Typeface.createFromAsset(
                con.getAssets(),
                AW.getFontByStringValue(
                        UserSettings.getInstance().getSettings().getSymbolFont()
                ).getFilename()
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        // viewType comes from getItemViewType, that is the item's own type; 1, 0 and any unlisted
        // value all fall through to the plain settings holder.
        switch(viewType)
        {
        case 7:
        {
            final HolderPickerItemSingle i = new HolderPickerItemSingle(
                    LayoutInflater.
                            from(parent.getContext())
                            .inflate(
                                    R.layout.util_picker_item_single, parent, false
                            ),
                    typeface
            );
            return i;
        }
        case 3:
        {
            final HolderToggleSettings i = new HolderToggleSettings(
                    parent.getContext(),
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_toggle, parent, false)
            );
            return i;
        }
        case 8:
        {
            final HolderPicker i = new HolderPicker(
                    parent.getContext(), LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                            R.layout.util_list_item_picker, parent, false
                    ), typeface, chartType
            );
            return i;
        }
        default:
            final HolderItemSettings h = new HolderItemSettings(
                    parent.getContext(), LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.util_list_item_settings, parent, false)
            );
            return h;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final int type = objects.get(position).getItemType();
        // Passes the following row's position and type. For the last row, position + 1 equals the
        // size, which getItemViewType maps to 0 instead of reading past the list.
        final int last = Functions.isLastItem(position + 1, objects.size(),
                                              getItemViewType(position + 1)
        );
        // Switches on the item type directly, so a type that got the default holder but is not 1
        // (a type 0 row, for example) reaches no case here and stays unbound.
        switch(type)
        {
        case 1:
        {
            final HolderItemSettings item = (HolderItemSettings) holder;
            item.bindValues(objects.get(position), last);
            item.setCallback(callback);
            break;
        }
        case 8:
        {
            final HolderPicker item = (HolderPicker) holder;
            item.bindValues(objects.get(position), last);
            break;
        }
        case 3: // toggle
        {
            final HolderToggleSettings item = (HolderToggleSettings) holder;
            item.bindValues(objects.get(position), last);
            if(callback!=null)
            {
                Log.d("DialogSettingsDefault", "here should be called a callback");
            }
            break;
        }
        case 7:
        {
            final HolderPickerItemSingle item = (HolderPickerItemSingle) holder;
            // A recycled holder may still carry listeners from the row it showed before; detaching
            // them first keeps anything bindValues does to the toggles from reaching those
            // listeners.
            item.toggleRadix.setToggleButtonListener(null);
            item.toggleAspectarian.setToggleButtonListener(null);
            item.bindValues(objects.get(position), last);
            // A new callback is created on every bind. Its methods receive the row position from
            // the holder and index objects with it, so the list must keep its order between bind
            // and click.
            item.callback = new AdapterPickerItemSingle.Callback()
            {
                @Override
                public void onRadixClick(
                        final int position, final ImageViewToggleButton view,
                        final Constants.KEYS
                                InterceptKey,
                        final Constants.KEYS KeyRadix, final Constants.KEYS KeyAspectarian
                )
                {
                    // Radix click: isChecked1 holds the radix state. After the flip, the mask is
                    // rebuilt from every item in the list rather than patched, calling BitValues
                    // with true, and is saved under KeyRadix's key. InterceptKey decides whether
                    // the list is read as aspects or as planets.
                    AdapterSettingsChart.this.objects.get(position).isChecked1 =
                            !AdapterSettingsChart.this.objects.get(position).isChecked1;
                    int bitVal = 0;
                    bitVal = InterceptKey == Constants.KEYS.Aspects ?
                                     BitValues.getAspectBitValue(
                                             AdapterSettingsChart.this.objects, true)
                                                                    :
                                     BitValues.getPlanetBitValue(
                                             AdapterSettingsChart.this.objects, true);

                    AdapterSettingsChart.this.writePreferences(KeyRadix.getKey(), bitVal);
                }

                @Override
                public void onAspectarianClick(
                        final int position, final ImageViewToggleButton view,
                        final Constants.KEYS
                                InterceptKey,
                        final Constants.KEYS KeyRadix, final Constants.KEYS KeyAspectarian
                )
                {
                    // Mirrors the radix path, but uses isChecked2, passes false to BitValues and
                    // saves under KeyAspectarian's key.
                    AdapterSettingsChart.this.objects.get(position).isChecked2 =
                            !AdapterSettingsChart.this.objects.get(position).isChecked2;
                    int bitVal = 0;
                    bitVal = InterceptKey == Constants.KEYS.Aspects ?
                                     BitValues.getAspectBitValue(
                                             AdapterSettingsChart.this.objects, false)
                                                                    :
                                     BitValues.getPlanetBitValue(
                                             AdapterSettingsChart.this.objects, false);

                    AdapterSettingsChart.this.writePreferences(KeyAspectarian.getKey(), bitVal);
                }

                @Override
                public void onSwitchToggle(
                        final int position, final CompoundButton switchButton, final Constants
                        .KEYS InterceptKey,
                        final Constants.KEYS KeyRadix, final Constants.KEYS KeyAspectarian
                )
                {
                    // Both flags end up equal to the flipped radix value, so the row is switched
                    // on or off for radix and aspectarian alike; for example, flags (true, false)
                    // become (false, false). The mask is then built with true, as in the radix
                    // path.
                    AdapterSettingsChart.this.objects.get(position).isChecked1 =
                            !AdapterSettingsChart.this.objects.get(position).isChecked1;
                    AdapterSettingsChart.this.objects.get(position).isChecked2 =
                            AdapterSettingsChart.this.objects.get(position).isChecked1;
                    int bitVal = 0;
                    bitVal = InterceptKey == Constants.KEYS.Aspects ?
                                     BitValues.getAspectBitValue(
                                             AdapterSettingsChart.this.objects, true)
                                                                    :
                                     BitValues.getPlanetBitValue(
                                             AdapterSettingsChart.this.objects, true);

                    // Only one key is written: KeyAspectarian's when the list holds aspects,
                    // KeyRadix's otherwise.
                    AdapterSettingsChart.this.writePreferences(
                            InterceptKey == Constants.KEYS.Aspects ? KeyAspectarian
                                    .getKey()
                                                                   : KeyRadix.getKey(), bitVal
                    );
                }

            };
            break;
        }
        }
    }

    @Override
    public int getItemViewType(final int position)
    {
        // onBindViewHolder asks for the type at position + 1; at the end of the list that equals
        // the size and yields 0 without indexing.
        if(this.objects.size() == position)
        {
            return 0;
        }
        final AWListItem listItem = this.objects.get(position);
        return listItem.getItemType();
    }

    @Override
    public int getItemCount()
    {
        return this.objects.size();
    }

    /**
     * Picks the option map of the settings section that matches chartType in the current settings
     * model, stores value under key, and hands the whole model to updateSettings. The put changes
     * pList only if getOptionsInt returns the map the model itself keeps.
     */
    private void writePreferences(final String key, final int value)
    {
        final SettingsModelBase pList = UserSettings.getInstance().getSettings();
        Map<String, Integer>    c     = new HashMap<>();
        switch(chartType)
        {
        case ChartNatal:
        {
            c = pList.getRadix().getOptionsInt();
            break;
        }
        case ChartAstrotime:
        {
            c = pList.getAstrotime().getOptionsInt();
            break;
        }
        case ChartTransits:
        {
            c = pList.getTransits().getOptionsInt();
            break;
        }
        case ChartSolar:
        {
            c = pList.getReturnCharts().getOptionsInt();
            break;
        }
        case ChartCompares:
        {
            c = pList.getCompcomb().getOptionsInt();
            break;
        }
        case ChartSynastry:
        {
            c = pList.getSynastry().getOptionsInt();
            break;
        }
        case ChartProgDirections:
        {
            c = pList.getDirprog().getOptionsInt();
            break;
        }
        case ChartMirrorPoints:
        {
            c = pList.getMirrorpoints().getOptionsInt();
            break;
        }
        }
        c.put(key, value);

        UserSettings.getInstance().updateSettings(pList);
    }

    public void setChartType(final Constants.KEYS chartType)
    {
        this.chartType = chartType;
    }
}
