/*
 * Reads the signed-in account from the cur_account preference and reports logout with its uid.
 * curAccount is the common source other classes use for uid, userName, passwd and token.
 */
package com.bravitor.user.net;

import android.util.Log;

import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.http.HttpResponseListener;
import com.bravitor.common.util.http.HttpUrlConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号事件上报（登出），以及当前账号（prefs "cur_account"）的读取。
 */
public class YdUserHttpUsage {

    /**
     * 上报当前账号登出：POST appID、uid。
     */
    public static void onEventLogout() {
        Map<String, Object> params = new HashMap<>();
        params.put("appID", AccountUtils.getAPPID());
        // When no account is stored, optString gives an empty uid and the request is still sent.
        params.put("uid", curAccount().optString("uid"));
        // Fire and forget: both outcomes are only logged and nothing is retried.
        HttpUrlConnectionUtil.postWithUrlEncodeInBody("https://user.example/api/v3/user/logout", params, new HttpResponseListener() {
            @Override
            public void onSuccess(String res) {
                Log.i("YD", "logout event: " + res);
            }

            @Override
            public void onFail(int code, String res) {
                Log.e("YD", "logout event fail: " + res);
            }
        });
    }

    /**
     * 当前账号 JSON（uid、userName、passwd、tel、token ...），没有时为空对象。
     */
    public static JSONObject curAccount() {
        try {
            // A missing preference yields {} and malformed text yields an empty object, so callers
            // never get null. Each call builds a fresh object, so a caller may change it, as
            // getUserInfo does when it removes passwd.
            return new JSONObject(SharedPreferencesUtil.getStringValue("cur_account", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
