/*
 * Asks the server, over HTTP GET on a cached-pool thread, whether this device may enter. The URL
 * is built from channel and device id only. The JSON reply's code decides the result: 0 calls
 * allow, and 1 or an unparsable reply calls prevent. Any other code, or an empty URL constant,
 * leaves the listener uncalled. Callbacks run on the pool thread.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器校验当前设备是否允许进入游戏
 */
public class PreventRegistered {
    private static final String TAG = "PreventRegistered";
    private static Context mContext;

    public static void check(Context context, PreventRegisteredListener listener) {
        mContext = context;
        checkServer(listener);
    }

    /**
     * 向服务器查询当前设备，code为0允许，为1禁止
     *
     * @param listener
     */
    private static void checkServer(final PreventRegisteredListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With no URL configured, the check is skipped and no callback ever fires.
                if (!IsEmtry.isEmtry(HttpURL.PREVENT_REGISTERED_URL)) {
                    String url_format = HttpURL.PREVENT_REGISTERED_URL;

                    String channel = SDKTxtBean.getInstance().getChannel();
                    DeviceBean deviceBean = new DeviceBean(mContext);
                    String deviceId = deviceBean.getDevice_id();

                    //拼接网址
                    String str_url = String.format(url_format, channel, deviceId);

                    String response = new HttpManager(mContext).httpGET(str_url);

                    LogUtil.i(TAG, "是否旧用户 : " + response);

                    try {
                        JSONObject json = new JSONObject(response);
                        // An empty reply, non-JSON text, or a missing integer "code" throws
                        // JSONException and ends in prevent.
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
}
