/*
 * A GridLayoutManager whose constructors pass all their arguments straight to the parent, so the
 * layout direction is the only thing that differs.
 */
package de.belbenex.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RTLGridLayoutManager extends GridLayoutManager {

    public RTLGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RTLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RTLGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning true regardless of the RecyclerView's actual direction makes spans fill from the
     * right edge, even in left-to-right locales.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }

}
