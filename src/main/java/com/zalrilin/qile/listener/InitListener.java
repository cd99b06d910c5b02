/*
 * Reports whether channel SDK initialization succeeded or failed, with no data.
 */
package com.zalrilin.qile.listener;

/**
 * 渠道SDK初始化结果回调
 */
public interface InitListener {
    void initSuccess();

    void initFail();
}
