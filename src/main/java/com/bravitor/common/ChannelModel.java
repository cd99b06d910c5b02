package com.bravitor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.bravitor.common.listener.YdCallBack;

/**
 * 渠道处理接口, 实现这个接口即可
 */
public interface ChannelModel {

    /**
     * 在 Application 的 attachBaseContext 中回调
     *
     * @param application 调用的 Application
     * @param base        Application's context
     */
    default void attachBaseContext(Application application, Context base) {
    }

    /**
     * Application 的 onCreate 方法中回调
     */
    void appOnCreate(Application application);

    /**
     * 初始化方法
     *
     * @param activity   上下文
     * @param appId      appId
     * @param appKey     appKey
     * @param ydCallBack 回调
     */
    void init(Activity activity, String appId, String appKey, YdCallBack ydCallBack);

    /**
     * 登录方法
     *
     * @param activity 上下文
     */
    void login(Activity activity);

    /**
     * 支付方法
     *
     * @param activity     上下文
     * @param productId    产品id
     * @param productName  产品名称
     * @param productDesc  产品描述
     * @param coin         兑换比例
     * @param serverId     区服id
     * @param ext          透传字段
     * @param productCount 购买数量
     * @param price        开发者预期价格
     * @param appId        appId
     */
    void pay(Activity activity, String productId, String productName, String productDesc,
            String coin, String serverId, String ext, int productCount, String price,
            String appId);

    /**
     * 登出方法
     *
     * @param activity 上下文
     */
    void loginOut(Activity activity);

    /**
     * 退出游戏
     *
     * @param activity 上下文
     */
    void exit(Activity activity);

    /**
     * 打印渠道信息
     *
     * @param activity 上下文
     * @return 渠道信息
     */
    String getChannelInfo(Activity activity);

    // ======================================activity 生命周期===============================

    /**
     * activity 生命周期回调
     *
     * @param newConfig 新的 configuration
     */
    default void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onStart(Activity context);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onResume(Activity context);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     * @param intent  intent
     */
    void onNewIntent(Activity context, Intent intent);

    /**
     * activity 生命周期回调
     *
     * @param context     上下文
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data intent
     */
    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    /**
     * activity 生命周期回调
     *
     * @param context      上下文
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
            int[] grantResults);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onPause(Activity context);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onStop(Activity context);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onDestroy(Activity context);

    /**
     * activity 生命周期回调
     *
     * @param context 上下文
     */
    void onRestart(Activity context);

    /**
     * 周期上报
     * @param context 上下文
     * @param extraData 上报额外数据
     */
    void report(Activity context, String extraData);

}
