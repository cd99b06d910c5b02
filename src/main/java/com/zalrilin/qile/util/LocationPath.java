/*
 * Builds paths under the app's private files directory, creating folders on demand. It also
 * deletes single files or whole directory trees recursively.
 */
package com.zalrilin.qile.util;

import android.content.Context;

import java.io.File;

/**
 * 游戏本地文件的存放路径（应用私有 files 目录）
 */
public class LocationPath {

    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 在根目录下建目录 dir（已有则不变），返回该目录的路径，fileName 非空时返回其中这个文件的路径（文件本身不建）
     */
    public static String creatRootFile(Context context, String dir, String fileName) {
        File folder = new File(getRootPath(context), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // For example, dir "res" with fileName "a.zip" gives <files>/res/a.zip, and a null or ""
        // fileName returns the folder path.
        return IsEmtry.isEmtry(fileName) ? folder.getAbsolutePath() : new File(folder, fileName).getAbsolutePath();
    }

    /**
     * 删除文件，或连同其内容删除目录
     */
    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // listFiles is null for plain files, so the recursion stops there. Children go first
        // because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
