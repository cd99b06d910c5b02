/*
 * Reads and writes typed values in the private preferences file "yd_sdk", using the context from
 * YdApplicationUtil. Every call fetches the file again. Writes use apply, so memory is updated at
 * once and the disk is written in the background. setJsonValue builds on the string accessors to
 * keep several values under one key as a JSON object.
 */
package com.bravitor.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one preferences file ("yd_sdk").
 */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs() {
        return YdApplicationUtil.getContext().getSharedPreferences("yd_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(String key) {
        // A missing int key reads as 0.
        return prefs().getInt(key, 0);
    }

    public static void setIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringValue(String key) {
        // A missing key reads as an empty string, so callers can test it with isBlank.
        return getStringValue(key, "");
    }

    public static String getStringValue(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Puts value under subKey in the JSON object stored at key (a new object when none is stored).
     */
    public static void setJsonValue(String key, String subKey, Object value) {
        try {
            // A stored value that is not JSON-object text makes the constructor throw; the update
            // is then skipped and logged, and the stored value stays as it was.
            JSONObject stored = new JSONObject(getStringValue(key, "{}"));
            // An existing subKey is replaced. For example, a stored {"a":1} with subKey b and
            // value 2 becomes {"a":1,"b":2}.
            stored.put(subKey, value);
            setStringValue(key, stored.toString());
        } catch (JSONException e) {
            Log.e("YD", String.format("setJsonValue(%s) exception", key), e);
        }
    }
}
