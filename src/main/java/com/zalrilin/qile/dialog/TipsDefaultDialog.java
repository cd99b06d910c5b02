/*
 * Shows a one-button AlertDialog with a caller-supplied title, message and button label, made
 * non-cancellable through DialogUtil. Each call builds a fresh dialog and keeps no reference to
 * it.
 */
package com.zalrilin.qile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrilin.qile.listener.TipsDefaultDialogListener;
import com.zalrilin.qile.util.DialogUtil;

public class TipsDefaultDialog {


    public static void showDialog(Context context, String title, String content, String button, final TipsDefaultDialogListener tipsDefaultDialogListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Runs after dismiss. The listener must be non-null, or the tap throws once the
                // dialog has closed.
                tipsDefaultDialogListener.click();
            }
        });
        Dialog dialog = builder.create();
        DialogUtil.dialogNoCancel(dialog);
        dialog.show();
    }



}
