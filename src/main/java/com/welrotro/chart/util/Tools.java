/*
 * Converts dp to pixels by the system display density; at density 2, 10 dp gives 20.
 */
package com.welrotro.chart.util;

import android.content.res.Resources;

public class Tools {

    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
