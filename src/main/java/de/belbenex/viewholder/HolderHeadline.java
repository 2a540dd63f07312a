/*
 * Holds one headline TextView and sets its text, optionally together with a separate text for
 * screen readers.
 */
package de.belbenex.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

/**
 * Custom ViewHolder for generic TextView headlines.
 */

public class HolderHeadline extends RecyclerView.ViewHolder {
	@NonNull private final TextView headline;

	public HolderHeadline(@NonNull View view) {
		super(view);

		this.headline = view.findViewById(R.id.headline);
	}
	
	public void bindValues(String headline) {
		this.headline.setText(headline);
	}

    /**
     * This overload replaces the spoken description; the single-argument form leaves any
     * description set earlier unchanged.
     */
    public void bindValues(String headline, String contentDescription) {
        this.headline.setText(headline);
        this.headline.setContentDescription(contentDescription);
	}
}
