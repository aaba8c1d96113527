/*
 * Converts dp lengths to whole screen pixels.
 */
package com.solletor.user.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating: 3 dp at density 1.5 gives 5,
        // not 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
