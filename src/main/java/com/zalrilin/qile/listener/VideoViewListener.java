/*
 * Single no-argument callback fired once the video has finished playing.
 */
package com.zalrilin.qile.listener;

/**
 * 视频播放完成回调
 */
public interface VideoViewListener {
    void onVideoFinish();
}
