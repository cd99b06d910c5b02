package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrilin.qile.util.DialogUtil;

/**
 * 无法继续时的异常对话框：显示标题、内容和一个按钮，点按钮后结束界面并退出进程。须在主线程调用。
 */
public class ExectionDialog {

    public static void showExectionDialog(final Context context, String title, String content, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        Dialog dialog = builder.create();
        DialogUtil.dialogNoCancel(dialog);
        dialog.show();
    }
}
