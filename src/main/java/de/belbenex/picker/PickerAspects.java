/*
 * A compound view that shows a headline and the names of the selected aspects, held as two
 * bitmasks (radix and aspectarian) where bit n marks the aspect with id n. Clicking it opens
 * DialogObjectsPicker seeded with the current masks, and on dismiss the dialog's selection goes to
 * the Callback. The masks change only through setPicked, so the owner must feed the picked values
 * back through setPicked for the text to update.
 */
package de.belbenex.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogObjectsPicker;

public class PickerAspects extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the two bitmasks chosen in the dialog.
     */
    public interface Callback {
        void setPickedAspects(int showAspectsRadix, int showAspectsAspectarian);
    }

    private Callback callback;

    private TextView xaHeadline;
    private TextView xaAspects;

    private int showAspectsRadix;
    private int showAspectsAspectarian;
    /**
     * Passed to the dialog; setTypeface replaces it for later dialogs.
     */
    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);

    /**
     * Each constructor inflates the layout and makes the whole view its own click target.
     */
    public PickerAspects(Context context) {

        super(context);
        createView();
        this.setOnClickListener(this);
    }

    public PickerAspects(Context context, AttributeSet attrs) {

        super(context, attrs);
        createView();
        this.setOnClickListener(this);
    }

    public PickerAspects(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        createView();
        this.setOnClickListener(this);
    }

    private void createView(){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this layout directly.
        inflater.inflate(R.layout.picker_aspects, this, true);

        xaHeadline = findViewById(R.id.xaHeadline);
        xaAspects = findViewById(R.id.xaAspects);

    }

    public void setCallback(Callback callback) {

        this.callback = callback;
    }

    public void setTypeface(Typeface typeface){

        this.typeface = typeface;
    }

    /**
     * When both masks are 0 and the text is visible, it shows a placeholder; otherwise
     * writeAspects runs, which does nothing while the text is hidden.
     */
    public void setPicked(int showAspectsRadix, int showAspectsAspectarian){

        this.showAspectsRadix = showAspectsRadix;
        this.showAspectsAspectarian = showAspectsAspectarian;

        if(showAspectsRadix == 0 && showAspectsAspectarian == 0 && xaAspects.getVisibility() == VISIBLE)
            xaAspects.setText(R.string.no_aspects_selected);
        else
            writeAspects();
    }

    private void writeAspects(){

        if(xaAspects.getVisibility() == VISIBLE){

            StringBuilder sb = new StringBuilder();
            for(AW.ASPECTS a : AW.ASPECTS.values()){

                // An aspect is listed if its bit is set in either mask: radix 0b101 with
                // aspectarian 0 lists the aspects with ids 0 and 2.
                if((showAspectsRadix & 1<<a.getAspectId()) == 0 && (showAspectsAspectarian & 1<<a.getAspectId()) == 0) continue;

                sb.append(getContext().getString(a.getStrResId())).append(", ");
            }

            // Drops the trailing separator: "A, B, " becomes "A, B". With nothing selected, an
            // empty string is set.
            if(sb.length() > 2)
                sb = new StringBuilder(sb.substring(0, sb.length() - 2));
            xaAspects.setText(sb.toString());
        }
    }

    /**
     * Takes a View visibility constant; hiding the text also stops setPicked from writing it.
     */
    public void setVisibleXaAspects(int visible){

        xaAspects.setVisibility(visible);
    }

    public void setVisibleXaHeadline(int visible){

        xaHeadline.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {

        showDialogPickerAspects();
    }

    private void showDialogPickerAspects(){

        DialogObjectsPicker dialog = new DialogObjectsPicker(getContext(),Core.DIALOG_THEME_MATERIAL,typeface, Constants.KEYS.Aspects, showAspectsRadix, showAspectsAspectarian);
        // The listener fires on every dismissal, so the callback gets the dialog's selection even
        // when nothing changed. setCallback must be called before the first click.
        dialog.setOnDismissListener(dialogInterface -> {

            callback.setPickedAspects(dialog.getSelectedObjectsRadix(), dialog.getSelectedObjectsAspectarian());
            dialog.buildAspectItems();
        });

        dialog.show();
    }
}
