/*
 * Looks up resource ids by reflection on the generated R classes, so SDK code can find resources
 * by name in whichever package holds them.
 */
package com.bravitor.common.util;

import android.util.Log;

/**
 * Resource ids by name, read from the fields of {@code <pkg>.R$<type>}. The package is the app's
 * own unless setPkgName chose another; an unknown name gives 0.
 */
public class ResUtils {

    private static String pkgName;

    public static void setPkgName(String name) {
        pkgName = name;
    }

    public static int getLayout(String name) {
        return getResId("layout", name);
    }

    public static int getId(String name) {
        return getResId("id", name);
    }

    public static int getString(String name) {
        return getResId("string", name);
    }

    public static int getStyle(String name) {
        return getResId("style", name);
    }

    public static int getDrawable(String name) {
        return getResId("drawable", name);
    }

    public static int getColor(String name) {
        return getResId("color", name);
    }

    private static int getResId(String type, String name) {
        // A blank pkgName counts as unset. Example: type "layout" and name "yd_login" in package
        // com.game read the static field yd_login of class com.game.R$layout.
        String pkg = ObjectUtil.defaultIfBlank(pkgName, YdApplicationUtil.getPackageName());
        try {
            // Any failure, whether a missing class or a missing field, is logged and gives 0,
            // which is never a valid resource id.
            return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("YD", String.format("资源(%s.R.%s.%s)不存在", pkg, type, name), e);
            return 0;
        }
    }
}
