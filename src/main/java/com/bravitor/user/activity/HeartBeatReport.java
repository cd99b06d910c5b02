/*
 * Drives the anti-addiction heartbeat. toGetTimeInterval posts appID and the current uid, then
 * hands the reply's interval and remainTime to next on the main thread. next then either opens
 * real-name authentication in timeout mode or starts a one-shot timer whose finish calls
 * toGetTimeInterval again. The chain runs only while the static activity is set and the
 * login_status, antiAddictionSwitch and authState preferences pass the guard. It stops for good
 * when the guard fails, a request fails or a reply lacks remainTime, because no further timer is
 * started. All state is static and shared by every caller.
 */
package com.bravitor.user.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.http.HttpResponseListener;
import com.bravitor.common.util.http.HttpUrlConnectionUtil;
import com.bravitor.user.listener.YDAccountCallback;
import com.bravitor.user.listener.YDAccountModel;
import com.bravitor.user.net.YdUserHttpUsage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷心跳：登录后（防沉迷开启、且不是已实名的成年人）每隔 interval 毫秒上报一次；
 * 服务端答复剩余游戏时长用完时，以超时模式打开实名认证页。
 */
public class HeartBeatReport {
    /**
     * Only one timer is kept: next cancels the old one before replacing it, so a second heartbeat
     * chain never runs alongside the first.
     */
    public static CountDownTimer countDownTimer;
    /** 心跳间隔（毫秒），服务端答复的 interval 会改写它 */
    public static int interval = 2000;
    /** 游戏时长已到：实名页以超时模式显示 */
    public static boolean TIMEOUT_FLAG;
    /**
     * Used only together with authState: reporting ends only when authState is 1 and age is 18 or
     * more, so age 17 with authState 1 still reports.
     */
    public static int age;
    /** 游戏主界面，由 YdUser 设置 */
    public static Activity activity;

    /**
     * Callback for the timeout-mode authentication page; every outcome is only logged and none of
     * them restarts the heartbeat.
     */
    private static final YDAccountCallback TIMEOUT_CALLBACK = new YDAccountCallback() {
        @Override
        public void onSuccess(int type, YDAccountModel model) {
        }

        @Override
        public void onError(int type, int code, String desc) {
            Log.e("YD", "实名认证失败: " + desc);
        }

        @Override
        public void onCancel() {
            Log.i("YD", "实名认证页关闭");
        }

        @Override
        public void onResult(String json) {
            Log.i("YD", "实名认证结果: " + json);
        }
    };

    /**
     * 上报一次心跳，按答复重设间隔并排下一次；答复 remainTime <= 0 时打开实名认证（超时模式）。
     */
    public static void toGetTimeInterval() {
        // Returning here ends the chain, because the timer is restarted only from a successful
        // reply.
        if (activity == null || !SharedPreferencesUtil.getBooleanValue("login_status", false)
                || SharedPreferencesUtil.getIntValue("antiAddictionSwitch") != 1
                || (SharedPreferencesUtil.getIntValue("authState") == 1 && age >= 18)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appID", AccountUtils.getAPPID());
        params.put("uid", YdUserHttpUsage.curAccount().optString("uid"));
        HttpUrlConnectionUtil.postWithUrlEncodeInBody("https://user.example/api/v3/user/heartbeat", params, new HttpResponseListener() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject content = new JSONObject(res).getJSONObject("content");
                    // A reply without interval keeps the previous value, so the default 2000 ms
                    // stays until the server sends one.
                    interval = content.optInt("interval", interval);
                    long remainTime = content.getLong("remainTime");
                    // Posting to the main looper makes next, and the CountDownTimer it creates,
                    // always run on the main thread, whatever thread delivers the reply.
                    new Handler(Looper.getMainLooper()).post(() -> next(remainTime));
                } catch (JSONException e) {
                    // A reply without content or remainTime ends up here and schedules nothing, so
                    // reporting stops.
                    Log.e("YD", "heartbeat reply: " + res, e);
                }
            }

            @Override
            public void onFail(int code, String res) {
                Log.e("YD", "heartbeat fail: " + res);
            }
        });
    }

    private static void next(long remainTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (remainTime <= 0) {
            TIMEOUT_FLAG = true;
            LoginSDKActivity.realNameAuthentication(activity, TIMEOUT_CALLBACK);
            return;
        }
        // Total and tick are both interval, so onFinish fires once after interval ms. With the
        // default that is 2000 ms after this call; a reply with interval 30000 makes it 30 s.
        countDownTimer = new CountDownTimer(interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                toGetTimeInterval();
            }
        }.start();
    }
}
