/*
 * Shows one on/off switch in the settings list and saves each change to the user settings.
 * bindValues writes the row text, sets the switch state and stores the item key as the switch's
 * tag; only then does it attach the listener. onCheckedChanged reads the tag back. A
 * Constants.KEYS tag selects which setting field to change. An AW.GRAPHIC_OPTIONS tag flips one
 * bit in the graphic option mask and reports the row to the callback. Every change ends by calling
 * updateSettings.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterFragSettings;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

public class HolderToggleSettings extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener
{
    /**
     * The adapter sets this callback; it is used only for graphic option toggles.
     */
    public AdapterFragSettings.Callback callback;
    public TextView headline;
    public TextView itemChar;
    private View divider;
    private Context context;

    public SwitchCompat switchButton;

    public HolderToggleSettings(Context context, View itemView)
    {
        super(itemView);

        this.context = context;

        this.headline = itemView.findViewById(R.id.headline);
        this.divider = itemView.findViewById(R.id.divider);
        this.switchButton = itemView.findViewById(R.id.switchButton);
        this.itemChar = itemView.findViewById(R.id.itemChar);
        this.itemChar.setVisibility(View.GONE);

        // The holder is never reused, so a row hidden at bind time and the listener attached to it
        // never pass to another item.
        setIsRecyclable(false);
    }

    public void bindValues(AWListItem item, int divVis)
    {
        headline.setText(item.itemName);
        switchButton.setChecked(item.isChecked);
        // The tag is either a Constants.KEYS or an AW.GRAPHIC_OPTIONS value, and onCheckedChanged
        // handles each type differently.
        switchButton.setTag(item.key);

        // The listener is attached after setChecked, so setting the initial state during binding
        // does not write settings.
        switchButton.setOnCheckedChangeListener(this);
        divider.setVisibility(divVis);

        if (Constants.VERSION == Constants.TYPE.GALIASTRO)
        {
            if (item.key == AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns ||
                    item.key == AW.GRAPHIC_OPTIONS.RadixHousesOutside ||
                    item.key == AW.GRAPHIC_OPTIONS.RadixHouseNumberRome ||
                    item.key == AW.GRAPHIC_OPTIONS.RadixShowInnerCircle ||
                    item.key == AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous)
            {
                // make this item invisible
                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                // A one-pixel height together with GONE removes the row from the visible list for
                // this build.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        SettingsModelBase sett = UserSettings.getInstance().getSettings();

        // A tag of neither type changes nothing, but the settings are still saved at the end.
        if(compoundButton.getTag() instanceof Constants.KEYS)
        {
            Constants.KEYS key = (Constants.KEYS)compoundButton.getTag();

            switch(key)
            {
                case ModernRuler:
                    sett.setRulerMode(b ? 1 : 0);
                    break;

                case DisplaySignImageInList:
                    sett.setChartlistSignFormat(b ? 1 : 0);
                    break;

                case SortByFirstname:
                    sett.setChartlistSortBy(b ? 1 : 0);
                    // sorting by first name also changes the name order

                case ShowFirstnameFirst:
                    sett.setChartlistNameOrder(b ? 1 : 0);

                    // Without a running Core, the app goes back to Start; settings are saved here
                    // because the return skips the save at the end.
                    if (Core.getInstance() == null)
                    {
                        context.startActivity(new Intent(context, Start.class));
                        UserSettings.getInstance().updateSettings(sett);
                        return;
                    }
                    else
                        Core.getInstance().resetChartListItems();
                    break;

                case Quickinfo:
                    sett.setShowQuickInfo(b);
                    break;

                case AstrotimeMode:
                    // The mode is stored as 1 or 0 in the options map under the key's string name.
                    sett.getAstrotime().getOptionsInt().put(key.getKey(), b ? 1 : 0);
                    break;

                case CompositMode:
                    sett.getCompcomb().getOptionsInt().put(key.getKey(), b ? 1 : 0);
                    break;

                case TransitsDrawHouses:
                    sett.getTransits().setShowHouses(b);
                    break;

                case MirrorPointsDrawHouses:
                    sett.getMirrorpoints().setShowHouses(b);
                    break;

                case ProgDirectionsDrawHouses:
                    sett.getDirprog().setShowHouses(b);
                    break;
            }
        }
        else if (compoundButton.getTag() instanceof AW.GRAPHIC_OPTIONS)
        {
            AW.GRAPHIC_OPTIONS opt = (AW.GRAPHIC_OPTIONS) compoundButton.getTag();
            if (opt != null)
            {
                int val = sett.getGraphicOptions();
                // Turning an option on adds 2 to the power of its id, and turning it off subtracts
                // the same amount; for example, id 3 with a mask of 5 gives 13, and then back to
                // 5.
                val = b ? val + (1 << opt.getId()) : val - (1 << opt.getId());
                sett.setGraphicOptions(val);

                // call callback to inform about new selection
                if (callback != null)
                    callback.onItemToggle(getBindingAdapterPosition(), b);
            }
        }

        // Every branch that does not return is saved here, so each toggle is written at once.
        UserSettings.getInstance().updateSettings(sett);
    }
}
