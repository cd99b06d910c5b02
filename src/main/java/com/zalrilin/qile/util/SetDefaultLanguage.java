/*
 * Switches the app's resources to Simplified or Traditional Chinese by updating the resource
 * Configuration in place.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 按 game_language 设置应用语言：CN 简体中文，TW 繁体中文，其他值不改
 */
public class SetDefaultLanguage {

    public static void changeAppLanguage(Context context, String language) {
        Locale locale;
        if ("CN".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("TW".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            // Any other code, such as "EN" or null, returns here and leaves the current locale
            // unchanged.
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
