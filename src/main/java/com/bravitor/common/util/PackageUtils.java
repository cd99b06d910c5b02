/*
 * Gathers facts about the host app and the device for server requests. buildExt packs package,
 * version, channel and device fields into a JSON string. getSign hashes the first signing
 * certificate with MD5Utils, and getChannelId reads the channel from ydConfig. The first two use
 * the context that YdApplicationUtil returns.
 */
package com.bravitor.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bravitor.common.YdConfigUtil;
import com.bravitor.common.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package and device facts sent with requests: the ext JSON, the signing certificate's MD5 and
 * the channel id from ydConfig (YD_CHANNEL_ID).
 */
public class PackageUtils {

    public static String buildExt() {
        Context context = YdApplicationUtil.getContext();
        JSONObject ext = new JSONObject();
        try {
            // Flags 0 asks only for basic package data, which is enough for the version fields.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ext.put("packageName", context.getPackageName());
            ext.put("versionName", info.versionName);
            ext.put("versionCode", info.versionCode);
            ext.put("channelId", getChannelId());
            ext.put("brand", Build.BRAND);
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // Fields put before the failure stay, so ext may be partial, down to "{}".
            Log.e("YD", "buildExt exception", e);
        }
        return ext.toString();
    }

    /**
     * MD5 of the first signing certificate, "" when the package has none.
     */
    public static String getSign() {
        Context context = YdApplicationUtil.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; the result is 32 lower-case hex characters.
            return MD5Utils.md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("YD", "getSign exception", e);
            return "";
        }
    }

    public static String getChannelId() {
        return YdConfigUtil.getStringValueInConfig("YD_CHANNEL_ID");
    }
}
