/*
 * Asks PreventRegistered.check whether this channel permits the login, with no emulator check. A
 * refusal posts message 2, so the static Handler shows a tips dialog and calls prevent() on click;
 * allow() goes straight to the caller's listener. Each call overwrites the static context and
 * listener fields.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventRegistered;
import com.zalrilin.qile.util.LogUtil;

public class CheckPreventRegistered {
	private static Context mContext;
	private static PreventRegisteredListener preventRegisteredListener;
	private static final String TAG = "CheckPreventRegistered";

	public static void CheckPreventRegistered(Context context, PreventRegisteredListener preventRegisteredListener) {
		mContext = context;
		CheckPreventRegistered.preventRegisteredListener = preventRegisteredListener;
		PreventRegistered.check(context, new PreventRegisteredListener() {
			@Override
			public void prevent() {
				LogUtil.i(TAG, "不允许用户登录");
				handler.sendEmptyMessage(2);
			}

			@Override
			public void allow() {
				LogUtil.i(TAG, "允许用户登录");
				preventRegisteredListener.allow();
			}
		});

	}

	/**
	 * Only message 2 is handled. The click reads the static listener, so it notifies whichever
	 * caller set it last.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				TipsDialog.showTipsDialog(mContext, "您无法在此渠道进行注册", new TipsDialogListener() {
					@Override
					public void click() {
						preventRegisteredListener.prevent();
					}
				});
				break;
			}
		}
	};

}
