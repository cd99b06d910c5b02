/*
 * Keeps at most one WebView overlaid on an Activity at a pixel rectangle. loadWebView creates and
 * adds it on first use, or moves the existing one. cleanWebView destroys it and resets the field,
 * and onKeyDown sends back presses to its history.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalrilin.qile.util.WebViewSetting;

/**
 * 游戏画面上指定矩形内的网页，须在主线程使用
 */
public class LoadWebView {

    private final Activity activity;

    /**
     * Null while no page is shown; cleanWebView and onKeyDown both depend on this.
     */
    private WebView webView;

    public LoadWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在 (x, y) 处以 width x height 像素显示 url；已显示时换到新位置并加载新地址
     */
    public void loadWebView(String url, int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        // Margins are measured from the content's top-left. For example, x=100 and y=50 place the
        // view 100 px right and 50 px down.
        params.topMargin = y;
        if (webView == null) {
            webView = new WebView(activity);
            activity.addContentView(webView, params);
        } else {
            webView.setLayoutParams(params);
        }
        // Settings and a new WebViewClient are applied again on every call, and then the url
        // loads.
        WebViewSetting.setWebView(activity, webView, url);
    }

    /**
     * 移除并销毁网页，可重复调用
     */
    public void cleanWebView() {
        WebViewSetting.onDestroy(webView);
        webView = null;
    }

    /**
     * 返回键：网页有上一页时后退；其他按键不处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
