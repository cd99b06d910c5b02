/*
 * Asks the server, over HTTP GET on a cached-pool thread, whether this device may enter the game.
 * The URL is built from channel, device id, stored user type and the caller's link_key. The reply
 * is compared as plain text: exactly "0" calls allow, and anything else calls prevent. When the
 * URL constant is empty, neither callback fires. Callbacks run on the pool thread.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

/**
 * 服务器校验当前设备是否允许进入游戏
 */
public class PreventNewUser {
    private static final String TAG = "PreventNewUser";
    /**
     * Overwritten by every check call and read when the pool task runs.
     */
    private static Context mContext;

    public static void check(Context context, String link_key, PreventNewUserListener listener) {
        mContext = context;
        checkServer(link_key, listener);
    }

    /**
     * 向服务器查询当前设备是否允许进入游戏
     *
     * @param listener
     */
    private static void checkServer(final String link_key, final PreventNewUserListener listener) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!IsEmtry.isEmtry(HttpURL.CHECK_NEWUSER)) {
                    String url_format = HttpURL.CHECK_NEWUSER;

                    String channel = SDKTxtBean.getInstance().getChannel();
                    DeviceBean deviceBean = new DeviceBean(mContext);
                    String deviceId = deviceBean.getDevice_id();

                    int userType = SDKTxtBean.getInstance().getUserType();

                    //拼接网址
                    String str_url = String.format(url_format, channel, deviceId, userType, link_key);

                    String response = new HttpManager(mContext).httpGET(str_url);

                    LogUtil.i(TAG, "是否旧用户 : " + response);

                    //返回结果 0是允许执行游戏，非0就是不允许执行游戏
                    if ("0".equals(response)) {
                        listener.allow();
                    } else {
                        listener.prevent();
                    }
                }
            }
        });
    }
}
