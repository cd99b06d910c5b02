/*
 * Logs the asset name and at once calls listener.fail() on the caller's thread. No file is read or
 * written.
 */
package com.zalrilin.qile.secret;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

/**
 * 加密资源解密入口。本工程不带解密实现：调用总是在当前线程回调 fail()，不写出文件。
 */
public class FileDecryp {

    private static final String TAG = "FileDecryp";

    public static void secretFiles(Context context, String assetName, String outFile, FileDecrypListener listener) {
        LogUtil.i(TAG, "未提供解密实现，asset = " + assetName);
        listener.fail();
    }
}
