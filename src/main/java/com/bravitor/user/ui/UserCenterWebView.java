/*
 * Pops the member-center page over the game activity and lets the page call back through the
 * YdUserCenter bridge. Bridge methods run on a WebView thread, so every action becomes a handler
 * message (0, 4, 11 or 12) and is handled on the handler's thread. getUserInfo passes this object
 * with message 4 so the handler can answer through invoke. show replaces any earlier popup and
 * sizes it from the orientation set beforehand; one instance is kept per activity.
 */
package com.bravitor.user.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravitor.common.jsbridge.MarshallableString;
import com.bravitor.common.jsbridge.ServerCallback;
import com.bravitor.user.activity.LoginSDKActivity;
import com.bravitor.user.listener.YDAccountModel;
import com.bravitor.user.net.YdUserHttpUsage;

import org.json.JSONObject;

/**
 * 游戏界面上弹出的会员中心网页。页面经 JS 对象 "YdUserCenter" 调用：close（消息 0）、
 * getUserInfo（消息 4 回调 JS）、setBirthday（消息 11）、hideFloat（消息 12）、switchAccount。
 */
public class UserCenterWebView implements ServerCallback {
    private static UserCenterWebView sInstance;
    private final Activity activity;
    private final Handler handler;
    /**
     * Starts at 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so without setOrientation show uses
     * the side panel; any other value gives the bottom panel.
     */
    private int mOrientation;
    private WebView webView;

    private UserCenterWebView(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public static UserCenterWebView getInstance(Activity activity, Handler handler) {
        // A different activity gets a new instance; for the same activity, the handler passed here
        // is ignored and the first one is kept.
        if (sInstance == null || sInstance.activity != activity) {
            sInstance = new UserCenterWebView(activity, handler);
        }
        return sInstance;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    /** 横屏时占左侧 60% 宽，竖屏时占底部 70% 高 */
    public void show(String url) {
        // Removing first keeps at most one popup attached.
        removePoppedView();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), "YdUserCenter");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Integer math: a 2400x1080 landscape screen gives a 1440 px wide left panel at full
        // height, and a 1080x2400 portrait screen gives a full-width panel 1680 px high at the
        // bottom.
        FrameLayout.LayoutParams lp = mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? new FrameLayout.LayoutParams(dm.widthPixels * 6 / 10, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels * 7 / 10, Gravity.BOTTOM);
        activity.addContentView(webView, lp);
        webView.loadUrl(url);
    }

    public void removePoppedView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            // destroy frees the WebView; clearing the field makes later invoke calls do nothing.
            webView.destroy();
            webView = null;
        }
    }

    /** 在主线程回调页面的 JS 方法 */
    @Override
    public void invoke(String method, MarshallableString param) {
        if (webView != null) {
            // JSONObject.quote turns param into an escaped string literal, so quotes or newlines
            // in it stay inside the argument. A null param arrives as the text null.
            webView.evaluateJavascript(method + "(" + JSONObject.quote(String.valueOf(param)) + ")", null);
        }
    }

    /** 页面可调用的方法，运行在 WebView 线程，经 handler 回到主线程 */
    private class Bridge {
        @JavascriptInterface
        public void close() {
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void getUserInfo(String callbackMethod) {
            JSONObject cur = YdUserHttpUsage.curAccount();
            // The password is dropped before the account data reaches the page.
            cur.remove("passwd");
            Bundle data = new Bundle();
            data.putString("callbackMethod", callbackMethod);
            data.putString("param", cur.toString());
            // obj carries this instance so the handler can call invoke with callbackMethod and
            // param.
            Message msg = handler.obtainMessage(4, UserCenterWebView.this);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setBirthday(String birthday) {
            Bundle data = new Bundle();
            data.putString("birthday", birthday);
            Message msg = handler.obtainMessage(11);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void hideFloat() {
            handler.sendEmptyMessage(12);
        }

        @JavascriptInterface
        public void switchAccount() {
            // Close (0) and hide float (12) are queued before the posted runnable, and the handler
            // runs them in queue order, so the popup is gone before the switch callback fires.
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(12);
            handler.post(() -> {
                JSONObject cur = YdUserHttpUsage.curAccount();
                YDAccountModel model = new YDAccountModel();
                model.setUid(cur.optString("uid"));
                model.setAccountName(cur.optString("userName"));
                // The model carries only uid and accountName from the stored account.
                LoginSDKActivity.getSwitchUserCallback().callback(model);
            });
        }
    }
}
