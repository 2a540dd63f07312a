/*
 * Shows one zodiac sign in the guide grid: an image, the sign's glyph in the chosen symbol font,
 * its localized name as a headline, a description and a divider. The constructor applies the font
 * and the image visibility once; bindValues fills every field from an AW.SIGNS value.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderGuideZodiac extends RecyclerView.ViewHolder {

    @NonNull private final Context context;
    @NonNull private final ImageView imgZodiac;
    @NonNull private final TextView signZodiac;
    @NonNull private final TextView headline;
    @NonNull private final TextView description;
    @NonNull private final View divider;

    public HolderGuideZodiac(@NonNull View view, @NonNull Context context,
                             Typeface symbolFont, int dividerVisibility) {
        super(view);

        this.context = context;
        this.imgZodiac = view.findViewById(R.id.img_zodiac);
        // The constructor's dividerVisibility argument controls the sign image, while the divider
        // takes the value passed to bindValues.
        this.imgZodiac.setVisibility(dividerVisibility);

        this.signZodiac = view.findViewById(R.id.sign_zodiac);
        this.signZodiac.setTypeface(symbolFont);

        this.headline = view.findViewById(R.id.headline);
        this.description = view.findViewById(R.id.description);
        this.divider = view.findViewById(R.id.divider);
    }

    @SuppressWarnings("deprecation")
    public void bindValues(@NonNull AW.SIGNS sign, int dividerVisibility) {
        imgZodiac.setImageResource(sign.getSignImg());

        // The image and the glyph get the same spoken text: the zodiac format string filled with
        // the sign's localized name.
        imgZodiac.setContentDescription(context.getString(R.string.zodiac,
                context.getString(sign.getStrResId())));

        // getSignChar is narrowed to char, so only its low 16 bits reach the screen.
        this.signZodiac.setText(String.format("%c", (char) sign.getSignChar()));
        this.signZodiac.setContentDescription(context.getString(R.string.zodiac,
                context.getString(sign.getStrResId())));
        this.signZodiac.setTextColor(sign.getSignColor());
        this.headline.setText(context.getString(sign.getStrResId()));
        // Passing a resource id lets setText resolve the localized description itself.
        this.description.setText(sign.getDescResId());

        this.divider.setVisibility(dividerVisibility);
    }
}
