/*
 * Implements the channel interface for the SDK's own account system. init stores the app
 * credentials and the game callback and wires up account switching. login opens LoginSDKActivity
 * and turns its login result into the JSON the game receives. The lifecycle hooks forward resume,
 * pause and activity results to it. HeartBeatReport.activity always points at the last activity
 * handed in, and its timer is cancelled on destroy. Payment is resolved by class name at run time.
 */
package com.bravitor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.bravitor.common.ChannelModel;
import com.bravitor.common.listener.YdCallBack;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.PackageUtils;
import com.bravitor.user.activity.HeartBeatReport;
import com.bravitor.user.activity.LoginSDKActivity;
import com.bravitor.user.listener.YDAccountCallback;
import com.bravitor.user.listener.YDAccountModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YD 自有账号渠道：登录页、登出、退出确认与角色上报都由本 SDK 完成，支付交给 YdPay。
 */
public class YdUser implements ChannelModel {
    private static final String TAG = "YD";
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static YdUser sInstance;

    private String appId;
    private String appKey;
    /**
     * Set by init, and the login, switch and logout paths report to it, so init must run before
     * them.
     */
    private YdCallBack ydCallBack;

    public static synchronized YdUser getInstance() {
        if (sInstance == null) {
            sInstance = new YdUser();
        }
        return sInstance;
    }

    @Override
    public void appOnCreate(Application application) {
        Log.i(TAG, "YdUser appOnCreate");
    }

    @Override
    public void init(Activity activity, String appId, String appKey, YdCallBack ydCallBack) {
        this.appId = appId;
        this.appKey = appKey;
        this.ydCallBack = ydCallBack;
        // The same static field is updated again in login and onResume, so it follows the activity
        // handed in last.
        HeartBeatReport.activity = activity;
        // 用户中心切换账号：先注销当前账号，再通知游戏回到登录
        LoginSDKActivity.registerSwitchUserCallback(model -> {
            // Logs out first, then tells the game. The field is read at call time, so a callback
            // from a later init is the one used.
            LoginSDKActivity.logout(HeartBeatReport.activity);
            this.ydCallBack.onSwitchAccount();
        });
        // Reports success at once; code 0 is success on this interface, as in the login result
        // below, unlike the 200 the HTTP helpers use.
        ydCallBack.onInitResult(0, "初始化成功");
    }

    @Override
    public void login(Activity activity) {
        HeartBeatReport.activity = activity;
        // appId and appKey are those stored by init, and null before it.
        LoginSDKActivity.login(activity, appId, appKey, new YDAccountCallback() {
            @Override
            public void onSuccess(int type, YDAccountModel model) {
                // 注册、试玩、找回密码之后还会再登录一次，只把登录结果交给游戏
                if (type != LoginSDKActivity.CALLBACK_TYPE_LOGIN) {
                    return;
                }
                // Only the login callback type gets here; the other types return above without
                // reaching the game.
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", model.getUid());
                    // The game's "key" field carries the model's token, and its "token" field
                    // carries the model's sign.
                    json.put("key", model.getToken());
                    json.put("token", model.getSign());
                    json.put("openId", model.getOpenId());
                    // channelId comes from ydConfig, not from the login model.
                    json.put("channelId", PackageUtils.getChannelId());
                    json.put("birthday", model.getBirthday());
                    json.put("authState", model.getAuthState());
                    ydCallBack.onLoginResult(0, json.toString());
                } catch (JSONException e) {
                    // A JSON failure is only logged, so the game then gets no login result.
                    Log.e(TAG, "login result", e);
                }
            }

            @Override
            public void onError(int type, int code, String desc) {
                // Errors, cancel and the real-name result are only logged; the game's callback is
                // not told.
                Log.e(TAG, "login error type = " + type + " ,code = " + code + " ,desc = " + desc);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login page closed");
            }

            @Override
            public void onResult(String json) {
                Log.i(TAG, "实名/生日结果: " + json);
            }
        });
    }

    @Override
    public void pay(Activity activity, String productId, String productName, String productDesc,
            String coin, String serverId, String ext, int productCount, String price,
            String appId) {
        // Resolves YdPay by name: its public static getInstance if there is one, otherwise its
        // no-arg constructor.
        Object ydPay = ObjectUtil.staticInvokeAndInstance("com.bravitor.pay.YdPay", "getInstance");
        // Picks a public pay method with ten parameters; productCount is boxed to Integer and fits
        // an int parameter.
        ObjectUtil.invokePublicMethod(ydPay, "pay", activity, productId, productName, productDesc,
                coin, serverId, ext, productCount, price, appId);
    }

    @Override
    public void loginOut(Activity activity) {
        LoginSDKActivity.logout(activity);
        // The game is told only after the SDK session has been cleared.
        ydCallBack.onLogout();
    }

    @Override
    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (dialog, which) -> {
                    activity.finish();
                    // finish alone would leave the process running; System.exit(0) ends it right
                    // after the finish request.
                    System.exit(0);
                })
                .show();
    }

    @Override
    public String getChannelInfo(Activity activity) {
        // appId is null here before init.
        return "YdUser appId = " + appId + " ,channelId = " + PackageUtils.getChannelId();
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
        // Points the heartbeat at the resumed activity.
        HeartBeatReport.activity = context;
        LoginSDKActivity.resume(context);
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded, whatever its request code.
        LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
            int[] grantResults) {
    }

    @Override
    public void onPause(Activity context) {
        LoginSDKActivity.pause(context);
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
        // No timer exists until a heartbeat has started, hence the null check.
        if (HeartBeatReport.countDownTimer != null) {
            HeartBeatReport.countDownTimer.cancel();
        }
    }

    @Override
    public void onRestart(Activity context) {
    }

    /**
     * 角色上报：创建角色和进入区服时把角色 id 绑定到当前账号。
     */
    @Override
    public void report(Activity context, String extraData) {
        Log.i(TAG, "report: " + extraData);
        try {
            // extraData must be JSON-object text; anything else is logged and ignored.
            JSONObject role = new JSONObject(extraData);
            String type = role.optString("type");
            // Only these two types bind the role; other report types are only logged. A missing
            // roleid binds an empty string.
            if ("createRole".equals(type) || "enterServer".equals(type)) {
                LoginSDKActivity.bindGameUserId(role.optString("roleid"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "report data", e);
        }
    }
}
