/*
 * Process-wide facade that picks a channel implementation and an optional separate payment object
 * by class name, then forwards SDK calls and activity lifecycle events to them. attachBaseContext
 * must run first, because it stores the context, loads the config and builds the instances. Until
 * then, most other methods throw or fail on a null channel. init asks YdTool for a switch code,
 * and a new code rebuilds both instances before the channel's own init runs on the UI thread.
 */
package com.bravitor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.bravitor.common.listener.OnResultListener;
import com.bravitor.common.listener.YdCallBack;
import com.bravitor.common.privacy.YdPrivacyUtil;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.YdApplicationUtil;

public class YdSdk {

    /**
     * Class name of the channel, read from the MAIN config key with YdUser as the fallback.
     */
    private String channelInfo;

    private ChannelModel channelInstance;
    /**
     * Held as a plain Object and called by reflection; null means payments go through
     * channelInstance instead.
     */
    private Object ydPayInstance;

    /**
     * Last code received from getSdkSwitchParam. It is 0 until then, which selects the default
     * branch in instanceChannelModel.
     */
    private int switchCode = 0;

    private YdSdk() {
    }

    public static YdSdk getInstance() {
        return YdSdkHolder.INSTANCE;
    }

    private void initYd(Application application) {
        // The context must be set before loadConfigFile, which opens the asset through
        // YdApplicationUtil.getContext().
        YdApplicationUtil.setContext(application);
        YdPrivacyUtil.handleAgree(application);
        YdConfigUtil.loadConfigFile();
        this.channelInfo = YdConfigUtil.getStringValueInConfig("MAIN",
                "com.bravitor.user.YdUser");
        this.instanceChannelModel();
    }

    private void instanceChannelModel() {
        final String targetCls;
        final String targetPayCls;
        // Example: with MAIN unset, code 0 picks YdUser with YdPay. Code 2 keeps the configured
        // channel but routes pay to YdPay. Any code other than 1 or 2 behaves like 0.
        switch (this.switchCode) {
            case 1:
                // 登录与支付均切换为 YdUser / YdPay
                targetCls = "com.bravitor.user.YdUser";
                targetPayCls = "com.bravitor.pay.YdPay";
                break;
            case 2:
                // 登录走渠道, 支付切换为 YdPay
                targetCls = this.channelInfo;
                targetPayCls = "com.bravitor.pay.YdPay";
                break;
            default:
                targetCls = this.channelInfo;
                // In the default case a separate pay object exists only when the channel is YdUser
                // itself; any other channel handles its own payments.
                targetPayCls = "com.bravitor.user.YdUser".equals(targetCls) ? "com.bravitor.pay.YdPay" : null;
        }
        final Object target = ObjectUtil.staticInvokeAndInstance(targetCls, "getInstance");
        // A null result also fails this check, so an unloadable class and a class not implementing
        // ChannelModel both end up throwing here.
        if (!(target instanceof ChannelModel)) {
            throw new IllegalArgumentException(String.format("渠道(%s)类实例化失败或未实现 %s 接口",
                    targetCls, ChannelModel.class.getName()));
        }
        if (target != this.channelInstance) {
            this.channelInstance = (ChannelModel) target;
        }
        if (ObjectUtil.isBlank(targetPayCls)) {
            // Clearing the field matters when a switch moves to a setup without a pay class;
            // otherwise the earlier pay object would keep receiving pay calls.
            this.ydPayInstance = null;
        } else {
            final Object payTarget = ObjectUtil.staticInvokeAndInstance(targetPayCls, "getInstance");
            if (ObjectUtil.isNull(payTarget)) {
                throw new IllegalArgumentException(String.format("支付(%s)类无静态 getInstance 方法, 构造方法也不是 public, 无法实例化",
                        targetPayCls));
            }
            if (payTarget != this.ydPayInstance) {
                this.ydPayInstance = payTarget;
            }
        }
    }

    public void attachBaseContext(Application application, Context base) {
        this.initYd(application);

        this.channelInstance.attachBaseContext(application, base);
    }

    public void appOnCreate(Application application) {
        this.channelInstance.appOnCreate(application);
    }

    /**
     * Only some entry points call this. The getters, the lifecycle forwards, exit and loginOut
     * dereference channelInstance directly and need attachBaseContext to have run.
     */
    private void checkHasCreate() {
        if (ObjectUtil.isNull(this.channelInstance)) {
            throw new IllegalStateException("请务必在 Application 的 attachBaseContext 中调用「YdSdk.getInstance().attachBaseContext(this, base);」");
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {
        this.checkHasCreate();

        this.channelInstance.onConfigurationChanged(newConfig);
    }

    public void init(Activity activity, String appId, String appKey, YdCallBack ydCallBack) {
        this.checkHasCreate();

        // The channel init is posted with runOnUiThread from inside this callback, so it runs on
        // the activity's UI thread after any rebuild has finished.
        YdTool.getInstance().getSdkSwitchParam(appId, appKey, (code, msg) -> {
            if (code != this.switchCode) {
                this.switchCode = code;
                this.instanceChannelModel();
            }

            activity.runOnUiThread(() -> channelInstance.init(activity, appId, appKey, ydCallBack));
        });
    }


    public void login(Activity activity) {
        this.checkHasCreate();

        this.channelInstance.login(activity);
    }

    public void pay(Activity activity, String productId, String productName, String productDesc,
            String coin, String serverId, String ext, int productCount, String price,
            String appId) {
        this.checkHasCreate();
        // The pay object, when present, takes precedence over the channel's own pay method and
        // receives the same arguments.
        if (ObjectUtil.isNotNull(this.ydPayInstance)) {
            ObjectUtil.invokePublicMethod(this.ydPayInstance, "pay", activity, productId, productName,
                    productDesc, coin, serverId, ext, productCount, price, appId);
        } else {
            this.channelInstance.pay(activity, productId, productName, productDesc, coin,
                    serverId, ext, productCount, price, appId);
        }
    }

    public void report(Activity activity, String extraData) {
        this.checkHasCreate();

        this.channelInstance.report(activity, extraData);
    }


    public String getChannelInfo(Activity activity) {
        return this.channelInstance.getChannelInfo(activity);
    }

    public void loginOut(Activity activity) {
        this.channelInstance.loginOut(activity);
    }


    public void exit(Activity activity) {
        this.channelInstance.exit(activity);
    }


    public void onStart(Activity activity) {
        this.channelInstance.onStart(activity);
    }

    public void onResume(Activity activity) {
        this.channelInstance.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        this.channelInstance.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.channelInstance.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        this.channelInstance.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onPause(Activity activity) {
        this.channelInstance.onPause(activity);
    }

    public void onStop(Activity activity) {
        this.channelInstance.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        this.channelInstance.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        this.channelInstance.onRestart(activity);
    }


    public void checkSensitiveWords(String appId, String appKey, String content, OnResultListener onResultListener) {
        YdTool.getInstance().checkSensitiveWords(appId, appKey, content, onResultListener);
    }


    public void openPrivacy(Activity activity, int type) {
        YdTool.getInstance().openPrivacy(activity, type);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static final class YdSdkHolder {
        private static final YdSdk INSTANCE = new YdSdk();
    }

}
