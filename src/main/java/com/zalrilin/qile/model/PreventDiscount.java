/*
 * Asks the server, over HTTP GET on a cached-pool thread, whether this device may enter, and
 * reports the answer to a PreventDiscountListener. The two check overloads differ only in the user
 * type put into the URL: the int from SDKTxtBean, or a string given by the caller. A JSON code of
 * 0 calls allow. A code of 1, or a reply that cannot be parsed, calls prevent. Any other code
 * calls nothing. The callbacks run on the pool thread, not the caller's thread.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器校验当前设备是否允许进入游戏
 */
public class PreventDiscount {
    private static final String TAG = "PreventDiscount";
    /**
     * Shared by both overloads and read when the pool task runs. A later check call can therefore
     * change the context that an earlier pending request uses.
     */
    private static Context mContext;

    public static void check(Context context, PreventDiscountListener listener) {
        mContext = context;
        checkServer(listener);
    }

    public static void check(Context context, String compareUserType, PreventDiscountListener listener) {
        mContext = context;
        checkServer(compareUserType, listener);
    }

    /**
     * 向服务器查询当前设备，code为0允许，为1禁止
     *
     * @param listener
     */
    private static void checkServer(final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty URL constant means no request is made, and the listener is never
                // called.
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String url_format = HttpURL.PREVENT_DISCOUNT_URL;

                    String channel = SDKTxtBean.getInstance().getChannel();
                    DeviceBean deviceBean = new DeviceBean(mContext);
                    String deviceId = deviceBean.getDevice_id();

                    int userType = SDKTxtBean.getInstance().getUserType();

                    //拼接网址
                    String str_url = String.format(url_format, channel, deviceId, userType);

                    String response = new HttpManager(mContext).httpGET(str_url);

                    LogUtil.i(TAG, "是否旧用户 : " + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        // An empty or non-JSON reply, or one with no integer "code", throws
                        // JSONException and falls to prevent in the catch.
                        int code = json.getInt("code");

                        if (code == 0) {
                            listener.allow();
                        } else if (code == 1) {
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();
                    }
                }

            }
        });
    }

    /**
     * 以指定的用户类型向服务器查询当前设备，code为0允许，为1禁止
     *
     * @param listener
     */
    private static void checkServer(final String compareUserType, final PreventDiscountListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_DISCOUNT_URL)) {
                    String url_format = HttpURL.PREVENT_DISCOUNT_URL;

                    String channel = SDKTxtBean.getInstance().getChannel();
                    DeviceBean deviceBean = new DeviceBean(mContext);
                    String deviceId = deviceBean.getDevice_id();

                    //拼接网址
                    String str_url = String.format(url_format, channel, deviceId, compareUserType);

                    String response = new HttpManager(mContext).httpGET(str_url);

                    LogUtil.i(TAG, "是否旧用户 : " + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");

                        if (code == 0) {
                            listener.allow();
                        } else if (code == 1) {
                            listener.prevent();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.prevent();
                    }
                }

            }
        });
    }

    /**
     * 缓存类型到本地
     */
    private static void setSharedPreferences(int type) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type + "");
        SharedPreferencesUtil.setSharedPreferences(mContext, "prevent_discount_file", data);
    }

    private static int getSharedPreferences() {
        Map<String, String> sharedPreferences = SharedPreferencesUtil.getSharedPreferences(mContext, "prevent_discount_file");
        if (!sharedPreferences.isEmpty()) {
            return Integer.parseInt(sharedPreferences.get("type"));
        }
        return -1;
    }
}
