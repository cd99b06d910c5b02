/*
 * Two-way callback that says whether the game may run or must stop.
 */
package com.zalrilin.qile.listener;

public interface PreventSimulatorListener {
    /**
     * 允许执行游戏
     */
    void allow();

    /**
     * 禁止执行游戏
     */
    void prevent();
}
