package de.belbenex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import de.belbenex.astro.R;

/**
 * An image view acting as a two-state toggle, with its state shown only through the background
 * tint. It starts unchecked, but no tint is applied until setChecked is first called.
 */
public class ImageViewToggleButton extends AppCompatImageView implements View.OnClickListener{
    // TAG for logging purposes
    private static final String TAG = "ImageViewToggleButton";

    // ToggleButtonListener instance to handle toggle state changes
    private ToggleButtonListener toggleButtonListener;

    // Boolean to track the checked state of the toggle button
    private boolean isChecked = false;

    // Colors for the checked and unchecked states
    private int backgroundChecked, backgroundUnchecked;

    /**
     * Each constructor registers the view as its own click listener. A later setOnClickListener
     * replaces it, and clicks then stop toggling.
     */
    public ImageViewToggleButton(Context context) {
        super(context);
        setColors(); // Set colors from theme attributes
        setOnClickListener(this);
    }

    public ImageViewToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColors(); // Set colors from theme attributes
        setOnClickListener(this);
    }

    public ImageViewToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColors(); // Set colors from theme attributes
        setOnClickListener(this);
    }

    /**
     * Sets the background colors for the checked and unchecked states based on theme attributes.
     */
    private void setColors() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // Both attributes must be defined in the theme. The same TypedValue is reused, so a
        // missing aw_smart_bg would leave the aw_subline value in backgroundUnchecked.
        theme.resolveAttribute(R.attr.aw_subline, typedValue, true);
        backgroundChecked = typedValue.data;
        theme.resolveAttribute(R.attr.aw_smart_bg, typedValue, true);
        backgroundUnchecked = typedValue.data;
    }

    /**
     * Handles click events, toggling the checked state and updating the background color accordingly.
     */
    @Override
    public void onClick(View view) {
        // Toggling goes through setChecked so the listener is notified on click as well.
        setChecked(!isChecked); // Toggle the checked state
    }

    /**
     * Sets the checked state of the toggle button and updates the background color.
     * Notifies the listener of the state change.
     *
     * @param checked The desired checked state.
     */
    public void setChecked(boolean checked) {
        // The listener fires on every call, including programmatic calls and calls that do not
        // change the state.
        isChecked = checked; // Update the checked state
        if (isChecked) {
            setBackgroundTintList(ColorStateList.valueOf(backgroundChecked)); // Set checked background color
        } else {
            setBackgroundTintList(ColorStateList.valueOf(backgroundUnchecked)); // Set unchecked background color
        }
        if (toggleButtonListener != null) {
            toggleButtonListener.onCheckedChanged(this); // Notify listener
        }
    }

    /**
     * Returns the current checked state of the toggle button.
     *
     * @return True if checked, false otherwise.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Sets the listener for toggle button state changes.
     *
     * @param li The ToggleButtonListener to be notified of state changes.
     */
    public void setToggleButtonListener(ToggleButtonListener li) {
        this.toggleButtonListener = li;
    }

    /**
     * Interface definition for a callback to be invoked when the toggle button's state changes.
     */
    public interface ToggleButtonListener {
        /**
         * Called when the checked state of the ImageViewToggleButton has changed.
         *
         * @param imageViewToggleButton The ImageViewToggleButton whose state has changed.
         */
        void onCheckedChanged(ImageViewToggleButton imageViewToggleButton);
    }
}
