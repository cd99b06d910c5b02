/*
 * Loads key/value pairs from a properties-format asset named ydConfig into a static map and offers
 * typed lookups over it. loadConfigFile needs the application context to be set in
 * YdApplicationUtil first. Until it has run, every lookup finds no value for any key.
 */
package com.bravitor.common;

import android.content.Context;
import android.util.Log;

import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.YdApplicationUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用配置文件读取
 */
public class YdConfigUtil {

    /**
     * Only loadConfigFile fills this map. Entries are added or overwritten but never removed, so a
     * second load merges with the first.
     */
    private static final Map<String, String> CONFIG_INFO_MAP = new ConcurrentHashMap<>();


    public static void loadConfigFile() {
        final Context applicationContext = YdApplicationUtil.getContext();
        // A missing asset is logged at debug level and leaves the map unchanged; any other read
        // error is logged as an error, and neither case rethrows.
        try (final InputStream in = applicationContext.getAssets().open("ydConfig")) {
            final Properties config = new Properties();
            config.load(in);
            for (Map.Entry<Object, Object> entry : config.entrySet()) {
                final Object k = entry.getKey();
                final Object v = entry.getValue();
                if (ObjectUtil.isNull(k)) {
                    continue;
                }
                // Keys and values are trimmed, so a line "MAIN = x " is stored as MAIN mapped to
                // x.
                CONFIG_INFO_MAP.put(ObjectUtil.toStr(k).trim(), ObjectUtil.toStr(v).trim());
            }
        } catch (FileNotFoundException e) {
            Log.d("YD", String.format("没有配置文件(%s)", "ydConfig"));
        } catch (Exception e) {
            Log.e("YD", String.format("读取配置文件(%s)时异常", "ydConfig"), e);
        }
    }

    private static String getValue(String key) {
        return CONFIG_INFO_MAP.get(key);
    }

    public static String getStringValueInConfig(String key) {
        return getStringValueInConfig(key, "");
    }

    public static String getStringValueInConfig(String key, String defaultValue) {
        return ObjectUtil.defaultIfBlank(getValue(key), defaultValue);
    }

    public static boolean getBooleanValueInConfig(String key) {
        return ObjectUtil.toBool(getValue(key));
    }

    public static int getIntValueInConfig(String key) {
        return getIntValueInConfig(key, 0);
    }

    /**
     * The raw string, which is null when the key is absent, is converted by ObjectUtil.toInt using
     * the caller's default.
     */
    public static int getIntValueInConfig(String key, int defaultValue) {
        return ObjectUtil.toInt(getValue(key), defaultValue);
    }

    public static long getLongValueInConfig(String key) {
        return getLongValueInConfig(key, 0L);
    }

    public static long getLongValueInConfig(String key, long defaultValue) {
        return ObjectUtil.toLong(getValue(key), defaultValue);
    }

}
