package com.zalrilin.qile.listener;

/**
 * 折扣校验结果回调
 */
public interface PreventDiscountListener {
    /**
     * 允许执行游戏
     */
    void allow();

    /**
     * 禁止执行游戏
     */
    void prevent();
}
