/*
 * Pairs creating a View inside a given parent with a separate, argument-free bind step.
 */
package com.welrotro.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface SectionItem {
    View createView(ViewGroup root);

    void onBind();
}
