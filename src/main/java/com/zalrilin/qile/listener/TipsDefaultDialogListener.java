/*
 * Single no-argument callback run when the system tip dialog's button is clicked.
 */
package com.zalrilin.qile.listener;

/**
 * 系统提示框按钮点击回调
 */
public interface TipsDefaultDialogListener {
    void click();
}
