/*
 * Callback that PreventRegistered calls from a pool thread with its verdict.
 */
package com.zalrilin.qile.listener;

public interface PreventRegisteredListener {
    /**
     * 允许执行游戏
     */
    void allow();

    /**
     * 禁止执行游戏
     */
    void prevent();
}
