/*
 * Converts dp values to whole pixels for the current display.
 */
package com.bravitor.common.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
