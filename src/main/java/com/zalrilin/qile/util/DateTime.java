/*
 * Formats the current time in the device's default time zone. Locale.US keeps the digits ASCII
 * whatever the app language is.
 */
package com.zalrilin.qile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间的几种格式
 */
public class DateTime {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * yyyyMMdd
     */
    public static String nowDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
