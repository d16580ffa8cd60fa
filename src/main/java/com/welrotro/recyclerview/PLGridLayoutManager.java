/*
 * GridLayoutManager that only passes its constructors through and turns off predictive item
 * animations.
 */
package com.welrotro.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

public class PLGridLayoutManager extends GridLayoutManager {
    public PLGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public PLGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that animates items coming in
     * from or leaving the visible area.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
