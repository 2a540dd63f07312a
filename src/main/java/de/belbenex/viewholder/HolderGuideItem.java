/*
 * Binds one guide list entry (title, arrow description, divider) and reacts to taps on it.
 * bindValues stores the callback and title and puts the entry's description, parsed as an integer,
 * into the item view's tag; onClick reads that tag back. On a portrait screen smaller than extra
 * large, a tap opens a themed dialog right here, showing either a zodiac grid for tag 1000 or an
 * HTML string resource whose id is the tag. In every other configuration the tag goes to the
 * adapter callback, so bindValues must have run before any click.
 */
package de.belbenex.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import de.belbenex.astro.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterGuide;
import de.belbenex.adapter.AdapterGuideZodiac;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

public class HolderGuideItem extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    @NonNull private final Context context;
    @NonNull private final TextView textView;
    @NonNull private final ImageView arrow;
    private final int theme;
    private AdapterGuide.Callback callback;
    private String title;

    @SuppressWarnings("deprecation")
    public HolderGuideItem(@NonNull Context context, int theme, @NonNull View itemView) {
        super(itemView);
        // Opting out of recycling keeps RecyclerView from putting this holder in its pool to
        // rebind it to another position.
        setIsRecyclable(false);
        this.context = context;
        this.theme = theme;

        this.textView = itemView.findViewById(R.id.title);
        this.arrow = itemView.findViewById(de.belbenex.astro.R.id.imgArrow);
    }

    @Override
    public void onClick(View view) {
        int currentOrientation = context.getResources().getConfiguration().orientation;
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only portrait on a screen below extra large opens the dialog here; for example, portrait
        // on an extra-large screen or any landscape screen takes the callback branch.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT &&
                screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Dialog dialog = new Dialog(context, theme);
            dialog.setContentView(de.belbenex.astro.R.layout.dialog_text_multiple);

            //Toolbar
            TextView toolbarTitle = dialog.findViewById(de.belbenex.astro.R.id.toolbarTitle);
            toolbarTitle.setText(title);

            LinearLayout textLayout = dialog.findViewById(de.belbenex.astro.R.id.textLayout);
            textLayout.removeAllViewsInLayout();

            // The tag is the Integer stored by bindValues; if no tag was set, unboxing the null
            // throws.
            int resId = (int) view.getTag();
            // tag 1000 shows the zodiac sign overview instead of a text resource
            if (resId == 1000) {
                // Zodiac glyphs are drawn with the symbol font asset picked in the user settings.
                Typeface symbolFont = Typeface.createFromAsset(context.getAssets(),
                        AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

                RecyclerView recyclerView = new RecyclerView(context);

                // The flag passed to the zodiac adapter is true only in the GALIASTRO build.
                AdapterGuideZodiac adapter = new AdapterGuideZodiac(symbolFont,
                        Constants.VERSION == Constants.TYPE.GALIASTRO);

                recyclerView.setAdapter(adapter);

                int spanCount = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 2 : 1;
                final int finalSpanCount = spanCount;
                final GridLayoutManager manager = new GridLayoutManager(context, spanCount);

                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = adapter.getItemViewType(position);
                        // view type 0 spans all columns
                        return viewType == 0 ? finalSpanCount : 1;
                    }
                });

                recyclerView.setLayoutManager(manager);

                textLayout.addView(recyclerView);
            } else {
                TextView descText = new TextView(context);
                // Any tag other than 1000 is used directly as a string resource id; its HTML is
                // parsed in legacy mode, and LinkMovementMethod makes the links in it tappable.
                descText.setText(HtmlCompat.fromHtml(context.getString(resId),
                        HtmlCompat.FROM_HTML_MODE_LEGACY));
                descText.setMovementMethod(LinkMovementMethod.getInstance());
                textLayout.addView(descText);
            }

            dialog.show();
        } else {
            // callback is assigned in bindValues and receives the same tag that the dialog branch
            // would use as a resource id.
            this.callback.onItemClick((Integer) view.getTag());
        }
    }

    @SuppressWarnings("deprecation")
    public void bindValues(AWListItem item, int dividerVisibility, AdapterGuide.Callback callback) {
        this.callback = callback;
        this.title = item.itemName;

        this.textView.setText(item.itemName);
        // Screen readers announce the arrow as the localized "open" text followed by the entry
        // title.
        this.arrow.setContentDescription(
                String.format("%s %s", context.getString(de.belbenex.astro.R.string.open), title));

        this.itemView.setOnClickListener(this);
        // Integer.valueOf throws NumberFormatException if description is not a decimal integer;
        // onClick reads this value back as a resource id or as the marker 1000.
        this.itemView.setTag(Integer.valueOf(item.description));
        this.itemView.findViewById(de.belbenex.astro.R.id.divider).setVisibility(dividerVisibility);
    }

}
