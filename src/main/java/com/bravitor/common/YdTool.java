/*
 * Talks to the SDK's user server and opens its legal pages. getSdkSwitchParam and
 * checkSensitiveWords both go through post, which signs the form with the app key and turns the
 * reply into a status code and content for the small Reply callback; each public method then maps
 * that pair onto an OnResultListener. The switch call also caches the privacy and agreement URLs
 * in the SDK preferences, and openPrivacy reads them before falling back to ydConfig and the
 * built-in pages, so server URLs only appear after a successful switch call. One instance is
 * created lazily through the holder class.
 */
package com.bravitor.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bravitor.common.listener.OnResultListener;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.PackageUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.http.HttpResponseListener;
import com.bravitor.common.util.http.HttpUrlConnectionUtil;
import com.bravitor.common.util.http.MapUtils;
import com.bravitor.common.util.security.GlobalSecurityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK tools: the server's channel switch (with the privacy page URLs), the sensitive-words check
 * and opening the privacy or agreement page.
 */
public class YdTool {

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private YdTool() {
    }

    public static YdTool getInstance() {
        // Holder is loaded on the first call, so the instance is built lazily, and class loading
        // makes that creation happen once even across threads.
        return Holder.INSTANCE;
    }

    /**
     * Answers the switch code (0 when the request fails) and stores YINSI_URL / AGREE_URL from the
     * reply. The listener runs on the request thread.
     */
    public void getSdkSwitchParam(String appId, String key, OnResultListener listener) {
        post("https://user.example/api/v3/app/switch", appId, key, new JSONObject(), (code, content) -> {
            // Stays 0 for a non-200 status or for content that is not a JSON object; for example,
            // a failed request with 404 still answers 0, not 404.
            int switchCode = 0;
            if (code == 200 && content instanceof JSONObject) {
                JSONObject reply = (JSONObject) content;
                switchCode = reply.optInt("code");
                for (String urlKey : new String[]{"YINSI_URL", "AGREE_URL"}) {
                    // Blank or missing values are skipped, so a reply without the URLs keeps the
                    // ones stored earlier instead of clearing them.
                    if (ObjectUtil.isNotBlank(reply.optString(urlKey))) {
                        SharedPreferencesUtil.setStringValue(urlKey, reply.optString(urlKey));
                    }
                }
            }
            // Content goes out as text, which is empty when it was null.
            listener.onResult(switchCode, ObjectUtil.toStr(content));
        });
    }

    /**
     * Asks the server whether the text holds sensitive words; answers its code and msg, or the
     * failing status code and reason.
     */
    public void checkSensitiveWords(String appId, String key, String content, OnResultListener listener) {
        JSONObject json = new JSONObject();
        try {
            // The key is fixed, so the checked exception is not expected here and is rethrown
            // unchecked.
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post("https://user.example/api/v3/app/sensitive", appId, key, json, (code, reply) -> {
            if (code == 200 && reply instanceof JSONObject) {
                // On success, the server's own code and msg are passed on, not the envelope's
                // statusCode.
                listener.onResult(((JSONObject) reply).optInt("code"), ((JSONObject) reply).optString("msg"));
            } else {
                // Otherwise the transport status goes out with the raw text; an unparsable body
                // arrives here as 500 (see post).
                listener.onResult(code, ObjectUtil.toStr(reply));
            }
        });
    }

    /**
     * Opens the privacy page (type 1) or the user agreement (any other type) in the SDK's web view.
     * The URL comes from the stored switch reply, else ydConfig, else the default page.
     */
    public void openPrivacy(Activity activity, int type) {
        boolean privacy = type == 1;
        String key = privacy ? "YINSI_URL" : "AGREE_URL";
        // The empty default sends a key that was never stored on to the config lookup below, the
        // same as a blank stored value.
        String url = SharedPreferencesUtil.getStringValue(key);
        if (ObjectUtil.isBlank(url)) {
            url = YdConfigUtil.getStringValueInConfig(key, privacy
                    ? "https://privacy.example/yinsi/base_yinsi.html"
                    : "https://privacy.example/yinsi/base_user.html");
        }
        Intent intent = new Intent();
        // The activity is named by a string, so this class needs no compile-time reference to it.
        intent.setClassName(activity, "com.bravitor.user.common.WebviewActivity");
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Posts appID, json, ext and sign (MD5 of "appID&json&ext" + key) as a URL-encoded form and
     * hands on statusCode and content of the reply; a failed request gives its HTTP code and reason.
     */
    private void post(String url, String appId, String key, JSONObject json, Reply reply) {
        // ext is built once and used both as a form field and inside the signed text, so both
        // carry the same value.
        String ext = PackageUtils.buildExt();
        String jsonText = json.toString();
        Map<String, Object> params = new HashMap<>();
        params.put("appID", appId);
        params.put("json", jsonText);
        params.put("ext", ext);
        // Example: appId "a", json "{}", ext E and key K sign the MD5 of "a&{}&E" followed
        // directly by K. Changing the field order or the separators changes every signature.
        params.put("sign", GlobalSecurityUtils.getSign(appId + "&" + jsonText + "&" + ext, key));
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, MapUtils.mapValueToUrlEncode(params), new HttpResponseListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject result = new JSONObject(res);
                    // The body is an envelope: statusCode is the app-level status, and content may
                    // be a JSON object, a string or absent (null).
                    reply.on(result.optInt("statusCode"), result.opt("content"));
                } catch (JSONException e) {
                    Log.e("YD", String.format("(%s) 返回解析失败", url), e);
                    // An unparsable body is reported as 500 with the raw text, so callers see the
                    // same shape as any other failure.
                    reply.on(500, res);
                }
            }

            @Override
            public void onFail(int code, String res) {
                Log.e("YD", "request fail is : " + res);
                // Code and text come straight from the HTTP layer.
                reply.on(code, res);
            }
        });
    }

    /**
     * Internal two-argument callback that keeps post independent of OnResultListener's (int,
     * String) form.
     */
    private interface Reply {
        void on(int statusCode, Object content);
    }

    /**
     * Initialization-on-demand holder for the single instance.
     */
    private static final class Holder {
        private static final YdTool INSTANCE = new YdTool();
    }
}
