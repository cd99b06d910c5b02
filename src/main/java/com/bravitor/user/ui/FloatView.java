/*
 * Adds a button to the game activity's content, vertically centered on the left edge. A click
 * sends the handler message 1 carrying a member-center url built from the current account. One
 * instance lives until destroy clears it.
 */
package com.bravitor.user.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.ResUtils;
import com.bravitor.user.net.YdUserHttpUsage;

import org.json.JSONObject;

/**
 * 游戏界面左侧的会员悬浮按钮：点击时让 handler（消息 1）打开当前账号的会员中心。
 */
public class FloatView {
    private static FloatView sInstance;
    private final View view;

    /**
     * context is unused, and once an instance exists the activity and handler passed here are
     * ignored as well.
     */
    public static FloatView getInstance(Context context, Activity activity, Handler handler) {
        if (sInstance == null) {
            sInstance = new FloatView(activity, handler);
        }
        return sInstance;
    }

    private FloatView(Activity activity, Handler handler) {
        view = LayoutInflater.from(activity).inflate(ResUtils.getLayout("yd_float_view"), null);
        view.setOnClickListener(v -> {
            JSONObject cur = YdUserHttpUsage.curAccount();
            Bundle data = new Bundle();
            // Only the token is URL-encoded; appID and uid go in as they are. The url is built at
            // click time, so it always reflects the account stored at that moment.
            data.putString("url", "https://user.example/api/v3/user/center?appID=" + AccountUtils.getAPPID()
                    + "&uid=" + cur.optString("uid") + "&token=" + ObjectUtil.urlEncode(cur.optString("token")));
            Message msg = handler.obtainMessage(1);
            msg.setData(data);
            handler.sendMessage(msg);
        });
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clearing the instance lets the next getInstance build and attach a new button.
        sInstance = null;
    }
}
