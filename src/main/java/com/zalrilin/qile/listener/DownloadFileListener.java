/*
 * Download callbacks, called on the downloading thread: length first, then progress, then finish
 * or error.
 */
package com.zalrilin.qile.listener;

/**
 * 文件下载回调，在下载线程中调用
 */
public interface DownloadFileListener {
    /**
     * 文件总长度，服务器未给出时为 0 或负数
     */
    void totalLength(int length);

    void downloadLength(int currentDownloadLength, int totalLength);

    void downloadFinish();

    void downloadExection(Exception e);
}
