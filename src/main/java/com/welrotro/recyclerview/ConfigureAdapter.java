/*
 * Implements every Configure hook as a no-op, so a subclass overrides only the state views it
 * wants to change. Every other view is left as created.
 */
package com.welrotro.recyclerview;

import android.view.View;

/**
 * Configure with empty defaults: override only the views to adjust.
 */
public class ConfigureAdapter implements Configure {

    @Override
    public void configureLoadMoreView(View view) {
    }

    @Override
    public void configureNoMoreView(View view) {
    }

    @Override
    public void configureLoadMoreFailedView(View view) {
    }

    @Override
    public void configureEmptyView(View view) {
    }

    @Override
    public void configureErrorView(View view) {
    }

    @Override
    public void configureLoadingView(View view) {
    }
}
