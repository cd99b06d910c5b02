/*
 * Sizes and orients the windows of SDK activities and passes the open key through from
 * AccountUtils. The two shorter size overloads call the three-argument form, which refreshes
 * ScreenUtils before it reads the screen size and writes the window's layout params.
 */
package com.bravitor.common.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window orientation and size of the SDK screens, and the open key used for signing.
 */
public class GlobalUtils {

    public static void setScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Window of widthFraction by heightFraction of the screen.
     */
    public static void setDisplayPartams(Activity activity, double widthFraction, double heightFraction) {
        // Refreshed on every call, so a rotation since the last call is taken into account.
        ScreenUtils.initScreenUtils(activity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The width is truncated: 0.9 of a 1080-pixel width gives 972.
        params.width = (int) (ScreenUtils.getScreenWidth() * widthFraction);
        // A height fraction of 0 or less selects WRAP_CONTENT; for example, 0.8 of a 1920-pixel
        // height gives 1536.
        params.height = heightFraction > 0 ? (int) (ScreenUtils.getScreenHeight() * heightFraction)
                : WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Window of widthFraction of the screen width, as high as its content.
     */
    public static void setDisplayPartams(Activity activity, double widthFraction) {
        setDisplayPartams(activity, widthFraction, 0);
    }

    /**
     * Window filling the screen.
     */
    public static void setDisplayPartams(Activity activity) {
        setDisplayPartams(activity, 1, 1);
    }

    public static String getOpenKey() {
        return AccountUtils.getOpenKey();
    }
}
