/*
 * Checks whether a name appears directly in one assets directory listing. A directory that cannot
 * be listed counts as having no such file.
 */
package com.zalrilin.qile.util;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * assets 查询
 */
public class AssetsUtil {

    /**
     * assets 的 dir 目录（"" 为根）下是否有 fileName
     */
    public static boolean isAssetsFileExists(Context context, String dir, String fileName) {
        try {
            String[] names = context.getAssets().list(dir);
            // Only direct children match exactly, so with dir "" the name "a/b.txt" is never
            // found.
            return names != null && Arrays.asList(names).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }
}
