/*
 * Builds, sizes and shows a non-cancelable dialog around a given view in one call, and dismisses
 * it only while it is still showing.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;

/**
 * 显示任意视图的对话框：按名字取样式，窗口按屏幕比例设大小，不可取消
 */
public class BaseDialog extends Dialog {

    private BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * context 须为 Activity；widthScale、heightScale 为占屏幕宽高的比例
     */
    public static BaseDialog showBaseDialog(Context context, String styleName, View view, double widthScale, double heightScale) {
        BaseDialog dialog = new BaseDialog(context, GetResource.getResourceStyleID(context, styleName));
        dialog.setContentView(view);
        DialogUtil.dialogNoCancel(dialog);
        // The cast throws ClassCastException when context is not an Activity. The window is sized
        // before show is called.
        DialogUtil.setWindowDialog((Activity) context, dialog, widthScale, heightScale);
        dialog.show();
        return dialog;
    }

    public static void stopBaseDialog(BaseDialog dialog) {
        // Null or already dismissed dialogs are ignored, so this can safely be called more than
        // once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
