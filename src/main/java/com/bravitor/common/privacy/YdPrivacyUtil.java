/*
 * Reads the stored privacy-consent flag from the SDK preferences and logs it together with the
 * package name.
 */
package com.bravitor.common.privacy;

import android.app.Application;
import android.util.Log;

import com.bravitor.common.util.SharedPreferencesUtil;

/**
 * Privacy consent state of the SDK, as stored by the privacy gate ("is_agree").
 */
public class YdPrivacyUtil {

    /**
     * Reads at start-up whether the player of this application has agreed to the privacy terms.
     *
     * @return true when agreed
     */
    public static boolean handleAgree(Application application) {
        // A flag that was never written reads as false, so a fresh install counts as not agreed.
        boolean agreed = SharedPreferencesUtil.getBooleanValue("is_agree");
        Log.i("YD", String.format("%s: %s", application.getPackageName(), agreed ? "用户已同意隐私协议" : "用户尚未同意隐私协议"));
        return agreed;
    }
}
