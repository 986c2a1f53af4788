/*
 * Converts dp to whole pixels by density, adding 0.5 so 1.3 rounds to 1 and 1.5 to 2.
 */
package com.taltato.appstore.common.util;

import android.content.Context;

/**
 * dp转px
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
