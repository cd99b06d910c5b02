/*
 * Configures a WebView for script pages and tears one down by stopping it, detaching it from its
 * parent, then destroying it.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 的公共设置与释放
 */
public class WebViewSetting {

    /**
     * 打开脚本和本地存储，页面内跳转留在本 WebView，并加载 url
     */
    public static void setWebView(Context context, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /**
     * 停止加载，从父布局移除并销毁
     */
    public static void onDestroy(WebView webView) {
        // A null argument returns at once, so LoadWebView.cleanWebView can be called repeatedly.
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
