/*
 * Unzip callbacks: per-file progress counts, completion or error with the file name, and a
 * directory name whose first level is stripped.
 */
package com.zalrilin.qile.listener;

/**
 * zip解压回调
 */
public interface UnZipListener {
    void unzipFinish(String fileName);

    void unZipError(String msg, String fileName);

    /**
     * 条目名包含此目录名时，去掉其第一级目录
     */
    String modifyZipFilesPath();

    void finishUnzipNumber(int fileCount, int fileNumber, String currentFileName);
}
