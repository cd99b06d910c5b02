/*
 * Drives a download progress dialog through a single instance. showDownloadDialog builds an
 * AlertDialog around an inflated progress layout and keeps its widgets in public fields.
 * setUpdateView then pushes progress values into those widgets while the dialog is showing.
 * stopDownloadDialog closes the dialog, and downloadFail reveals a button that lets the user close
 * it. Every field is null until showDownloadDialog runs, so that call must come first.
 */
package com.zalrilin.qile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;

public class DownloadDialog {

    public AlertDialog.Builder builder;
    // 下载对话框
    public Dialog dialog;

    public TextView percent_tv;

    public TextView totalLength_tv;

    public ProgressBar progressBar;

    public Button tips_bt;

    // 显示下载对话框
    public void showDownloadDialog(Context mContext) {
        builder = new AlertDialog.Builder(mContext);
        // 设置标题
        builder.setTitle(GetResource.getResourceString(mContext, "update_package_title"));
        // 设置取消的按钮
        builder.setNegativeButton(GetResource.getResourceString(mContext, "update_package_bt"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing builder makes every later setUpdateView call a no-op, even
                        // though the dialog field still refers to the dismissed dialog.
                        builder = null;
                    }
                });
        // 找到下载进度布局
        View progressView = LayoutInflater.from(mContext)
                .inflate(R.layout.twzw_progress, null);
        // 加载进度条
        progressBar = (ProgressBar) progressView
                .findViewById(R.id.progress);

        percent_tv = progressView.findViewById(R.id.percent);

        totalLength_tv = progressView.findViewById(R.id.size);

        tips_bt = progressView.findViewById(R.id.tips);

        builder.setView(progressView);

        // The created dialog is assigned to the field inside the call. The update, stop and fail
        // methods all depend on this field being set.
        DialogUtil.dialogNoCancel(dialog = builder.create());
        dialog.show();
    }


    /**
     * Updates the widgets only when builder is set and the dialog is showing. A negative progress
     * leaves the bar unchanged, and a percent or size string that IsEmtry treats as empty leaves
     * its label unchanged. For example, setUpdateView(-1, "45%", null) changes only the percent
     * label.
     */
    public void setUpdateView(int progress, String percent, String totalLength) {
        if (builder != null) {
            if (dialog != null && dialog.isShowing()) {

                if (progress >= 0) {
                    progressBar.setProgress(progress);
                }

                if (!IsEmtry.isEmtry(percent)) {
                    percent_tv.setText(percent);
                }

                if (!IsEmtry.isEmtry(totalLength)) {
                    totalLength_tv.setText(totalLength);
                }
            }
        }
    }

    // 关闭下载进度对话框
    public void stopDownloadDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // builder is not cleared here. Later updates are still skipped, because isShowing
                // is now false.
                dialog.dismiss();
            }
        }
    }

    public void downloadFail() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Shows the tips button after a failure and wires it to dismiss the dialog.
                // Nothing happens if the dialog was already closed.
                tips_bt.setVisibility(View.VISIBLE);
                tips_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }

    }
}
