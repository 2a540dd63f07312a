/*
 * A bare ViewHolder that only wraps the item view it is given.
 */
package de.belbenex.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SampleHolder extends RecyclerView.ViewHolder {
	public SampleHolder(View itemView) {
		super(itemView);
	}
}
