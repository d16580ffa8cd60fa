/*
 * Declares one callback for each list state view (load more, no more, load-more failed, empty,
 * error, loading), each receiving that View.
 */
package com.welrotro.recyclerview;

import android.view.View;

public interface Configure {

    void configureLoadMoreView(View view);

    void configureNoMoreView(View view);

    void configureLoadMoreFailedView(View view);

    void configureEmptyView(View view);

    void configureErrorView(View view);

    void configureLoadingView(View view);
}
