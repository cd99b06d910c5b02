/*
 * Caches the screen size in static fields. The getters return 0 until initScreenUtils has run, and
 * the values change only when it runs again.
 */
package com.bravitor.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, taken from the display metrics by initScreenUtils.
 */
public class ScreenUtils {

    private static int screenWidth;
    private static int screenHeight;

    public static void initScreenUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Values are in pixels, for the orientation current at the time of the call.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
