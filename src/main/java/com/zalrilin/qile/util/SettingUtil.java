/*
 * Puts the Activity into sticky immersive full screen, hiding the status and navigation bars.
 */
package com.zalrilin.qile.util;

import android.app.Activity;
import android.view.View;

/**
 * 界面设置
 */
public class SettingUtil {

    /**
     * 隐藏状态栏和底部导航栏（沉浸式，滑动边缘时临时出现）
     */
    public static void hideBottomUIMenu(Activity activity) {
        // The LAYOUT_* flags let content draw under the bars, so the layout does not jump when a
        // swipe shows them.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
