/*
 * Holds the app id and open key in static fields shared by the whole process.
 */
package com.bravitor.common.util;

/**
 * App id and open key of the account SDK, set at login.
 */
public class AccountUtils {

    /**
     * Both start as empty strings, so the getters return "" rather than null before any setter
     * runs.
     */
    private static String appId = "";
    private static String openKey = "";

    public static String getAPPID() {
        return appId;
    }

    public static void setAPPID(String id) {
        appId = id;
    }

    public static String getOpenKey() {
        return openKey;
    }

    public static void setOpenKey(String key) {
        openKey = key;
    }
}
