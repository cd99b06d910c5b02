/*
 * Single no-argument callback run when the tip dialog's button is clicked.
 */
package com.zalrilin.qile.listener;

/**
 * 提示框按钮点击回调
 */
public interface TipsDialogListener {
    void click();
}
