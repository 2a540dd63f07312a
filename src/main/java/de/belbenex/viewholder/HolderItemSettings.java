/*
 * Binds one settings row of a RecyclerView list and sends a tap on that row to the editor for its
 * key. bindValues fills the headline and subline from an AWListItem, replaces the subline with a
 * country name or a font sample for a few keys, and stores the item as the row's tag. onClick
 * reads that tag back and switches on the key's ordinal to open a dialog, start a settings
 * activity or notify a callback. Dialog results are written into the same subline view on dismiss,
 * so the row updates without a rebind.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogNumberPicker;
import de.belbenex.settings.DialogSettingsCountry;
import de.belbenex.settings.DialogSettingsDefault;
import de.belbenex.settings.SettingsAccount;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.SettingsChartlist;
import de.belbenex.settings.SettingsColors;
import de.belbenex.settings.SettingsEmphases;
import de.belbenex.settings.SettingsGraphics;
import de.belbenex.settings.SettingsLicence;
import de.belbenex.settings.SettingsOrbs;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.NetworkUtils;

import java.util.Locale;

/**
 * The constructor marks the holder non-recyclable, so RecyclerView does not put it in the pool for
 * reuse by another row, and a font typeface set on the subline stays on this row.
 */
public class HolderItemSettings extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = HolderItemSettings.class.getSimpleName();

    private final Context context;
    private final View divider;
    public TextView headline;
    public TextView subline;
    /**
     * Used by the key at ordinal 32 and by the RhythmicResolutionMethod result in the default
     * branch; set through setCallback.
     */
    public SettingsChart.Callback callback;
    /**
     * Receives the bound adapter position for the group of keys that share the chart-settings
     * branch, and is checked for null before use.
     */
    public AdapterSettingsDefault.Callback callbackDefault;

    public HolderItemSettings(Context context, View view) {
        super(view);
        this.context = context;
        this.headline = view.findViewById(R.id.headline);
        this.subline = view.findViewById(R.id.subline);
        this.divider = view.findViewById(R.id.divider);
        setIsRecyclable(false);
    }

    /**
     * The subline starts as the item's defaultValue. For Country it becomes the name looked up
     * from that stored value, and for both font keys it becomes a sample string of the configured
     * symbol font, drawn in that font. pos is passed unchanged to the divider's setVisibility, so
     * callers supply a View visibility constant.
     */
    public void bindValues(AWListItem item, int pos) {
        this.headline.setText(item.itemName);
        String subline = item.defaultValue;
        switch ((Constants.KEYS) item.key) {
            case Country:
                subline = DataBase.getCountryNameFromDB(context, item.defaultValue);
                break;
            case FontPdfRegular:
            case FontSymbols: {
                AW.FONT font = AW.getFontByStringValue(
                        UserSettings.getInstance().getSettings().getSymbolFont());
                subline = font.getFontTest();

                // Fonts of type 3 are created by family name from the filename; any other type is
                // loaded from that path in the app assets.
                Typeface typeface = (font.getType() == 3 ?
                        Typeface.create(font.getFilename(), Typeface.NORMAL) :
                        Typeface.createFromAsset(context.getAssets(), font.getFilename()));
                this.subline.setTypeface(typeface);
                break;
            }
        }

        this.subline.setText(subline);
        this.divider.setVisibility(pos);
        // The tag carries the item to onClick, which reads it from the clicked view.
        itemView.setTag(item);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AWListItem item = (AWListItem) v.getTag();
        Constants.KEYS key = (Constants.KEYS) item.key;

        // Connectivity is read once before the switch, and only the single-key branches that start
        // a settings activity consult it.
        boolean hasConnection = NetworkUtils.isNetworkAvailable(this.context);
        // cases are ordinals of Constants.KEYS
        switch (key.ordinal()) {
            case 4: {
                // The chosen country name is copied into the subline on dismiss; a null or empty
                // name leaves the old text in place.
                DialogSettingsCountry dialog = new DialogSettingsCountry(this.context, Core.DIALOG_THEME);
                dialog.setOnDismissListener(dialog1 -> {
                    String result = dialog.getCountryName();
                    if (result != null && result.length() > 0) {
                        subline.setText(result);
                    }
                });
                dialog.show();
                break;
            }
            case 8:
            case 27:
            case 21:
            case 14:
            case 39:
            case 45:
            case 34:
            case 51:
            case 58: {
                // These keys first report the adapter position to callbackDefault. In the FREE
                // build they also open SettingsChart, with no connectivity check in this branch.
                if (this.callbackDefault != null) {
                    callbackDefault.onItemClick(getBindingAdapterPosition());
                }
                if (Constants.VERSION == Constants.TYPE.FREE) {
                    Intent i = new Intent(this.context, SettingsChart.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                }
                break;
            }
            case 76: {
                // Each activity branch from here on passes the app theme in the "theme" extra when
                // online, and otherwise only shows a short no-connection toast.
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsOrbs.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 68: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsColors.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 77: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsEmphases.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 71: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsGraphics.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 32: {
                // Hands the subline view itself to the callback; setCallback must have been called
                // before this key is tapped.
                callback.showLocationPicker(subline);
                break;
            }
            case 86: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsAccount.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 84: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsLicence.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 62: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsChartlist.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            case 90:
            case 60: {
                DialogNumberPicker dialog = new DialogNumberPicker(this.context, Core.DIALOG_THEME);
                dialog.setKey(key);
                // RhythmicResolutionYears gets the range 0 to 125, and the other key gets 0 to 25.
                // createView is called after the key and range are set and before show.
                dialog.setMinMax(0, key == Constants.KEYS.RhythmicResolutionYears ? 125 : 25);
                dialog.setOnDismissListener(dialog1 -> {
                    double result = dialog.getSelected();
                    // %f prints six decimals in the default locale, so a pick of 12 shows as
                    // 12.000000, or as 12,000000 under a German locale.
                    subline.setText(String.format(Locale.getDefault(), "%f", result));
                });
                dialog.createView();
                dialog.show();
                break;
            }
            case 7: {
                if (hasConnection) {
                    Intent i = new Intent(this.context, SettingsChart.class);
                    i.putExtra("theme", Core.APP_THEME);
                    this.context.startActivity(i);
                } else
                    Toast.makeText(this.context, this.context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                DialogSettingsDefault dialog = new DialogSettingsDefault(this.context, Core.DIALOG_THEME, key);
                dialog.setOnDismissListener(dialog1 -> {
                    // When a restart is needed, all preferences are saved first. Only in that
                    // completion callback is Core finished and started again with NO_HISTORY and
                    // display set to 1; without a running Core, Start is launched instead.
                    if (dialog.doRestart()) {
                        if (Core.getInstance() != null) {
                            UserSettings.getInstance().setAllPreferences(this.context, () -> {
                                Core.getInstance().finish();
                                Intent intent = new Intent(this.context, Core.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.putExtra("display", 1);
                                this.context.startActivity(intent);
                            });
                        } else this.context.startActivity(new Intent(this.context, Start.class));
                    } else {
                        String result = dialog.getNewValue();
                        if (result != null && result.length() > 0) {
                            subline.setText(result);
                            // A changed symbol font is shown at once by loading its file from
                            // assets.
                            if (key == Constants.KEYS.FontSymbols) {
                                AW.FONT font = AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont());
                                subline.setTypeface((Typeface.createFromAsset(context.getAssets(), font.getFilename())));
                            }
                            // A new RhythmicResolutionMethod value also notifies callback with
                            // position 0.
                            if (key == Constants.KEYS.RhythmicResolutionMethod)
                                callback.onItemClick(0);
                        }
                    }
                });
                dialog.show();
                break;
            }
        }
    }

    public void setCallback(SettingsChart.Callback callback) {
        this.callback = callback;
    }

}
