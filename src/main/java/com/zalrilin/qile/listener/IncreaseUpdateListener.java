/*
 * Ends an incremental update with a version and resource path, or with an error.
 */
package com.zalrilin.qile.listener;

/**
 * 热更新流程回调
 */
public interface IncreaseUpdateListener {
    /**
     * 更新结束，给出当前运行版本和资源路径
     */
    void updateFinish(int updateVersionCode, String downloadResourcePath);

    void updateError();
}
