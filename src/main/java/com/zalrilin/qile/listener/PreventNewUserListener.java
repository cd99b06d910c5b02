/*
 * Callback that PreventNewUser calls from a pool thread with its verdict.
 */
package com.zalrilin.qile.listener;

public interface PreventNewUserListener {
    /**
     * 允许执行游戏
     */
    void allow();

    /**
     * 禁止执行游戏
     */
    void prevent();
}
