/*
 * Logs free system memory, the low-memory flag, and this runtime's heap limit, allocated size and
 * free size, all in KB. Output appears only while LogUtil debug is on.
 */
package com.zalrilin.qile.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 输出系统和本进程的内存情况（日志）
 */
public class PrintProcessMemory {

    private static final String TAG = "PrintProcessMemory";

    public static void printMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime rt = Runtime.getRuntime();
        // Integer division by 1024 truncates, so 1536 bytes logs as 1kb.
        LogUtil.i(TAG, "系统可用内存 = " + info.availMem / 1024 + "kb ,低内存 = " + info.lowMemory
                + " ,进程最大内存 = " + rt.maxMemory() / 1024 + "kb ,已分配 = " + rt.totalMemory() / 1024
                + "kb ,空闲 = " + rt.freeMemory() / 1024 + "kb");
    }
}
