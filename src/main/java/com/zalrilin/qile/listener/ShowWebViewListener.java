/*
 * Single no-argument callback fired when the web popup's close button is pressed.
 */
package com.zalrilin.qile.listener;

/**
 * 网页弹窗关闭按钮回调
 */
public interface ShowWebViewListener {
    void click();
}
