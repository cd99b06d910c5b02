/*
 * Shows a blocking tip dialog through TipsDefaultDialog whose single button finishes the Activity,
 * when the context is one, and then kills the current process.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * 无法继续时的异常对话框：显示标题、内容和一个按钮，点按钮后结束界面并退出进程。须在主线程调用。
 */
public class ExectionDialog {

    public static void showExectionDialog(final Context context, String title, String content, String button) {
        TipsDefaultDialog.showDialog(context, title, content, button, () -> {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }
}
