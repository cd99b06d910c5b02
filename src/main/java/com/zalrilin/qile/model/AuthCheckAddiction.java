/*
 * Singleton that reads the server's anti-addiction switch on a pool thread. When the switch is
 * "1", it compares a yyyyMM birth month with the current month to decide whether the user is
 * adult, and it only logs the outcome. A separate repeating Timer posts a message every ten
 * seconds to a Handler, which logs and toasts the time. startTimer and stopTimer own that Timer,
 * and the Handler uses the static context that getInstance replaces on every call.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCheckAddiction {
    /**
     * Shared static context: each getInstance call overwrites it, and the timer's toast uses
     * whichever context came last.
     */
    private static Context mContext;

    private static String TAG = "TimerUserPlay";
    private static AuthCheckAddiction authCheckAddiction;

    private AuthCheckAddiction() {
    }

    public static AuthCheckAddiction getInstance(Context context) {
        mContext = context;
        if (authCheckAddiction == null) {
            synchronized (AuthCheckAddiction.class) {
                if (authCheckAddiction == null) {
                    // Field initializers run in this constructor, so the no-argument Handler binds
                    // to the Looper of the thread that makes the first getInstance call. That
                    // thread must have a Looper, such as the main thread.
                    authCheckAddiction = new AuthCheckAddiction();
                }
            }
        }
        return authCheckAddiction;
    }

    /**
     * 自检防沉迷的一种
     *
     * @param openid
     * @param isAuth
     * @param auth
     */
    public void auth(String openid, boolean isAuth, int auth) {


    }

    /**
     * 根据生日判断是否成年
     *
     * @param openid
     * @param isAuth
     * @param birthday   生日，取前6位参与计算
     * @param time
     */
    public void auth(String openid, boolean isAuth, String birthday, String time) {

        // The current month comes from the device date via DateTime.nowDate(), read as its leading
        // yyyyMM. The time argument is not used in the calculation.
        String currentTime = DateTime.nowDate().substring(0, 6);

        if (IsEmtry.isEmtry(birthday)) {
            // An empty birthday becomes today, so the difference is 0 and the user counts as a
            // minor (202406 - 202406 = 0 < 1800).
            birthday = DateTime.nowDate();
        }

        if (birthday.length() > 6) {

            // A full date such as "19900515" is cut to its month prefix "199005".
            birthday = birthday.substring(0, 6);
        }

        if (birthday.length() < 6) {

            // A short value is right-padded with zeros, so "1990" becomes "199000". The check is
            // then 202406 - 199000 = 3406, which counts as adult.
            birthday = (birthday + "000000").substring(0, 6);

        }

        // Non-digit input makes parseInt throw NumberFormatException, which is not caught here;
        // authServer catches it.
        int age = Integer.parseInt(currentTime) - Integer.parseInt(birthday);

        // Both are yyyyMM, so 1800 is eighteen years: 202406 - 200606 = 1800 counts as adult, while
        // 202406 - 200607 = 1799 does not.
        if (age >= 1800) {
            LogUtil.i(TAG, "当前用户已成年，不执行防沉迷  ,openid = " + openid + " ,age = " + age);
            return;
        }
        // A minor is only logged here, and nothing else is triggered.
        LogUtil.i(TAG, "当前用户未成年，执行防沉迷  ,openid = " + openid + " ,age = " + age);


    }

    /**
     * 时长防沉迷检测
     * 获取服务器防沉迷系统设置
     */
    public void authServer(final String channel, final String openid, final boolean isAuth, final String birthday) {
        // The HTTP post blocks, so it runs on the cached pool. The age check therefore also runs
        // on that pool thread, not on the caller's thread.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("channel", channel);
                String body = HttpManager.getParams(params);
                String result = new HttpManager(GameActivity.gameActivity).httpPost(HttpURL.AUTH_SETTING_URL, body, "");
                LogUtil.i(TAG, "获取服务器防沉迷系统设置result = " + result);
                if (IsEmtry.isEmtry(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws if either key is absent, and the age check throws on a birth
                    // date that is not digits; both are caught below and only logged.
                    String isOpen = jsonObject.getString("isOpen");
                    String serverTime = jsonObject.getString("serverTime");
                    // Only the exact string "1" turns the check on. Any other value, including
                    // "0", skips it silently.
                    if ("1".equals(isOpen)) {
                        auth(openid, isAuth, birthday, serverTime);

                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "获取服务器防沉迷系统设置: " + e);
                }
            }
        });
    }

    /**
     * Both are created lazily by recordTimer and cleared to null by cancelTimer.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * @param minute
     */
    public void record(int minute) {


    }

    /**
     * 定时任务消息处理：打印并提示执行时间
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what == 1 is handled. The message arrives on the Handler's looper thread, so
            // the toast is shown there rather than on the Timer thread.
            switch (msg.what) {
                case 1:
                    LogUtil.i(TAG, "执行了定时操作 + " + DateTime.dateFormat());
                    MakeText.toast(mContext, "执行了定时操作 + " + DateTime.dateFormat());

            }


            super.handleMessage(msg);
        }
    };

    /**
     * 启动定时任务，1秒后开始，每10秒执行一次
     */
    private void recordTimer() {
        if (timer == null) {
            timer = new Timer();
        }


        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    Message message = new Message();
                    message.what = 1;
                    // TimerTask runs on the Timer's own background thread, so the work is sent
                    // through the Handler instead of being done here.
                    handler.sendMessage(message);

                }
            };
        }

        // The first run comes after 1000 ms, then runs repeat with a 10000 ms fixed delay between
        // executions.
        timer.schedule(timerTask, 1000, 10000);

    }

    /**
     * 停止定时任务
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 开始定时任务
     */
    public void startTimer() {
        // A TimerTask can be scheduled only once, and a cancelled Timer rejects new tasks.
        // Cancelling and nulling both fields first makes recordTimer build fresh ones, so a
        // repeated startTimer does not throw IllegalStateException.
        cancelTimer();
        recordTimer();

        LogUtil.i(TAG, "执行了startTimer");

    }

    /**
     * 结束定时任务
     */
    public void stopTimer() {
        cancelTimer();
        LogUtil.i(TAG, "执行了stopTimer");
    }


}
