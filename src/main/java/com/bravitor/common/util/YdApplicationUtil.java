/*
 * Keeps the process-wide Application in a static field so utility code can reach a Context without
 * passing one around. setContext must run first; every getter calls check(), which throws
 * IllegalStateException while the field is still null.
 */
package com.bravitor.common.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class YdApplicationUtil {

    private static Application _context;

    /**
     * Must be called before any getter, and before getOrientation, which goes through
     * getContext().
     */
    public static void setContext(Application context) {
        YdApplicationUtil._context = context;
    }

    private static void check() {
        if (ObjectUtil.isNull(_context)) {
            throw new IllegalStateException("请务必在 Application 的 attachBaseContext 中调用「YdSdk.getInstance().attachBaseContext(this, base);」");
        }
    }

    public static Application getApplication() {
        check();
        return _context;
    }

    public static Context getContext() {
        check();
        // Prefers the application context and falls back to the stored Application itself if
        // getApplicationContext() returns null.
        return ObjectUtil.defaultIfNull(_context.getApplicationContext(), _context);
    }

    public static String getPackageName() {
        check();
        return _context.getPackageName();
    }

    // 竖屏返回 1，其余返回 0
    public static int getOrientation() {
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.orientation != Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
    }

}
