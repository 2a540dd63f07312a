/*
 * Shows one selectable settings row with a name, a check mark and a divider, and turns a tap into
 * neighbour updates plus a click report. bindValues fills the views and, for font and
 * planet-in-house rows, stores the row's key and value object in fields. onClick reads those
 * fields to decide which adjacent rows to clear through the callback before it checks its own row,
 * so bindValues must run before a click. The owner must assign the callback; without one, taps
 * change nothing.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;

public class HolderItem extends RecyclerView.ViewHolder  implements View.OnClickListener {

    private final Context context;
    private final TextView itemName, itemSelected;
    protected View divider;
    public AdapterSettingsDefault.Callback callback;
    private AW.FONT font;
    private Enum<?> anEnum;
    private Constants.KEYS key;


    public HolderItem(Context context, View itemView) {
        super(itemView);
        // Ties this holder to one row, so the stored key, font and enum stay those of the item it
        // was bound with.
        setIsRecyclable(false);
        this.context = context;
        divider = itemView.findViewById(R.id.divider);
        itemName = itemView.findViewById(R.id.itemName);
        itemSelected = itemView.findViewById(R.id.itemSelected);
    }

    public void bindValues(AWListItem item, int index, int visibility) {
        itemName.setText(item.itemName);
        // Only these two keys carry a font in item.object; the font and key are kept for onClick.
        if (item.key == Constants.KEYS.FontSymbols || item.key == Constants.KEYS.FontPdfRegular) {
            font = (AW.FONT) item.object;
            key = (Constants.KEYS) item.key;
            // Fonts of type 3 are built by family name, and all others are loaded from the app's
            // assets by file name.
            if (font.getType() == 3) {
                itemName.setTypeface(Typeface.create(font.getFilename(), Typeface.NORMAL));
            } else {
                itemName.setTypeface(Typeface.createFromAsset(context.getAssets(), font.getFilename()));
            }
        } else if (item.key == Constants.KEYS.PlanetInNextHouseUnit || item.key == Constants.KEYS.PlanetInHouse) {
            anEnum = (Enum<?>) item.object;
            key = (Constants.KEYS) item.key;
        }
        if (item.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            itemSelected.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
        }

        divider.setVisibility(visibility);

        // onClick reports this index, not the adapter position.
        itemView.setTag(index);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        // Font rows come in adjacent pairs: AstroWorxDefault and Roboto clear the row below, and
        // IxAstroGanza and Arial clear the row above. Any other font clears nothing before the
        // tapped row is checked.
        if (key == Constants.KEYS.FontSymbols || key == Constants.KEYS.FontPdfRegular) {
            switch ((AW.FONT) font) {
                case AstroWorxDefault -> setObjectChecked(position + 1, false);
                case IxAstroGanza -> setObjectChecked(position - 1, false);
                case Roboto -> setObjectChecked(position + 1, false);
                case Arial -> setObjectChecked(position - 1, false);
            }
            setObjectChecked(position, true);
        } else if (key == Constants.KEYS.PlanetInNextHouseUnit) {
            anEnum = (Enums.PlanetInNextHouseUnit) anEnum;
            // Degree is expected directly above its partner, so it clears position + 1, while the
            // partner clears position - 1.
            if (anEnum == Enums.PlanetInNextHouseUnit.Degree) {
                setObjectChecked(position + 1, false);
            } else {
                setObjectChecked(position - 1, false);
            }
            setObjectChecked(position, true);
        } else if (key == Constants.KEYS.PlanetInHouse) {
            anEnum = (Enums.PlanetInHouse) anEnum;
            // Three rows in the order BothHouses, OnlyNextHouse, then the third choice; for
            // example, tapping OnlyNextHouse at position 5 clears 4 and 6 and then checks 5.
            if (anEnum == Enums.PlanetInHouse.BothHouses) {
                setObjectChecked(position + 1, false);
                setObjectChecked(position + 2, false);
            } else if (anEnum == Enums.PlanetInHouse.OnlyNextHouse) {
                setObjectChecked(position + 1, false);
                setObjectChecked(position - 1, false);
            } else {
                setObjectChecked(position - 1, false);
                setObjectChecked(position - 2, false);
            }
            setObjectChecked(position, true);
        }
        // Only the click report waits for a valid adapter position and a callback; the tag cast
        // expects the Integer stored by bindValues.
        if (position != RecyclerView.NO_POSITION && callback != null) {
            int textKey = (int) view.getTag();
            callback.onItemClick(textKey);
        }
    }

    /**
     * Passes any row index to the callback, including one outside the list such as -1; with no
     * callback it does nothing.
     */
    private void setObjectChecked(int newPos, boolean showItem) {
        if (callback != null) {
            callback.setObjectChecked(newPos, showItem);
        }
    }
}
