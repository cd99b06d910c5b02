/*
 * Writes info logs only after debug(..., true). The switch is static and starts off, so nothing is
 * logged until it is set.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出，debug 打开后才输出
 */
public class LogUtil {

    private static boolean debug;

    public static void debug(Context context, boolean on) {
        debug = on;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
