/*
 * Shared dialog helpers: block cancelling, size a dialog's window as a fraction of the screen, and
 * inflate a layout by its resource name.
 */
package com.zalrilin.qile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 对话框的公共设置
 */
public class DialogUtil {

    /**
     * 返回键和点击外部都不能关闭
     */
    public static void dialogNoCancel(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 按屏幕宽高的比例设置对话框窗口大小
     */
    public static void setWindowDialog(Activity activity, Dialog dialog, double widthScale, double heightScale) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Scales are fractions of the screen and the result is truncated. For example, widthScale
        // 0.8 on a 1080-pixel-wide screen gives 864 px.
        dialog.getWindow().setLayout((int) (dm.widthPixels * widthScale), (int) (dm.heightPixels * heightScale));
    }

    /**
     * 按布局名加载视图
     */
    public static View getView(Context context, String layoutName) {
        // An unknown layout name gives id 0, which makes View.inflate throw
        // Resources.NotFoundException.
        return View.inflate(context, GetResource.getResourceLayoutID(context, layoutName), null);
    }
}
