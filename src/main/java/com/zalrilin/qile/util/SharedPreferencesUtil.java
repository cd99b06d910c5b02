/*
 * Reads and writes one private SharedPreferences file as a map of String keys to String values.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 把一个 SharedPreferences 文件当作 Map<String, String> 读写
 */
public class SharedPreferencesUtil {

    /**
     * 文件中的全部键值，没有时为空 Map
     */
    public static Map<String, String> getSharedPreferences(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Non-string stored values become their String.valueOf text, so an int 5 reads back as
            // "5".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * 写入这些键值，文件中的其他键保留
     */
    public static void setSharedPreferences(Context context, String name, Map<String, String> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Keys in data overwrite stored keys of the same name, and stored keys absent from
            // data are left as they are.
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the new values at once.
        editor.apply();
    }
}
