/*
 * Finds resource ids by name and type in the app's own package through Resources.getIdentifier.
 * This lets layouts, views, drawables, styles and strings be looked up without generated R
 * constants.
 */
package com.zalrilin.qile.util;

import android.content.Context;

/**
 * 按名字在应用包中查找资源，找不到时 id 为 0，字符串为 ""
 */
public class GetResource {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getResourceLayoutID(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceDrawableID(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getResourceStyleID(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getResourceStringID(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getResourceString(Context context, String name) {
        int id = getResourceStringID(context, name);
        // Only the string lookup guards against id 0. The int getters return 0 to the caller, who
        // must check for it.
        return id == 0 ? "" : context.getString(id);
    }
}
