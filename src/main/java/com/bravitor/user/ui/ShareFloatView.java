/*
 * Adds a share button on the right edge, vertically centered, to the given activity. Clicking it
 * opens the system chooser with the download_url preference as plain text. One instance is kept
 * per activity, and destroy detaches it.
 */
package com.bravitor.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravitor.common.util.ResUtils;
import com.bravitor.common.util.SharedPreferencesUtil;

/**
 * 游戏界面右侧的分享悬浮按钮：点击时分享邀请下载链接（prefs "download_url"）。
 */
public class ShareFloatView {
    private static ShareFloatView sInstance;
    private final View view;

    /**
     * context is unused; only the activity decides whether the cached button is reused.
     */
    public static ShareFloatView getInstance(Context context, Activity activity) {
        if (sInstance == null || sInstance.view.getContext() != activity) { // a new game activity gets its own button
            sInstance = new ShareFloatView(activity);
        }
        return sInstance;
    }

    private ShareFloatView(Activity activity) {
        view = LayoutInflater.from(activity).inflate(ResUtils.getLayout("yd_share_float_view"), null);
        view.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // When the preference is absent, an empty string is shared.
            send.putExtra(Intent.EXTRA_TEXT, SharedPreferencesUtil.getStringValue("download_url", ""));
            // A null title leaves the chooser with its default heading.
            activity.startActivity(Intent.createChooser(send, null));
        });
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clearing the instance makes the next getInstance build and attach a new button.
        sInstance = null;
    }
}
