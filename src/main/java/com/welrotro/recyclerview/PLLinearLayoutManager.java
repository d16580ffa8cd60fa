/*
 * A LinearLayoutManager whose constructors pass their arguments straight to the superclass and
 * which turns off predictive item animations.
 */
package com.welrotro.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

public class PLLinearLayoutManager extends LinearLayoutManager {
    public PLLinearLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PLLinearLayoutManager(Context context) {
        super(context);
    }

    public PLLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass, so added, removed or
     * moved rows animate only from the final layout.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
