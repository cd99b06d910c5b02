/*
 * Checks whether login is allowed for the given link_key. An emulator is refused outright;
 * otherwise PreventNewUser.check decides. Refusals post to the static Handler, which shows a tips
 * dialog and calls prevent() when it is clicked. allow() is called straight from the check's
 * callback. Context and listener sit in static fields, so overlapping calls share them.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventNewUser;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventNewUser {
	private static Context mContext;
	private static PreventNewUserListener preventNewUserListener;
	private static final String TAG = "CheckPreventNewUser";

	public static void checkPreventNewUser(Context context, String link_key, PreventNewUserListener preventNewUserListener) {
		mContext = context;
		CheckPreventNewUser.preventNewUserListener = preventNewUserListener;
		if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
			LogUtil.i(TAG, "不允许模拟器登录");
			handler.sendEmptyMessage(1);
		} else {
			PreventNewUser.check(context, link_key,new PreventNewUserListener() {
				@Override
				public void prevent() {
					LogUtil.i(TAG, "不允许新用户登录");
					handler.sendEmptyMessage(2);
				}

				@Override
				public void allow() {
					LogUtil.i(TAG, "允许旧用户登录");
					// Uses the captured parameter, not the static field, so it reaches this call's
					// listener.
					preventNewUserListener.allow();
				}
			});
		}

	}

	/**
	 * Message 1 marks an emulator and 2 a refusal by PreventNewUser. The dialog click reads the
	 * static listener as it stands at click time.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			switch (msg.what) {
			case 2:
				TipsDialog.showTipsDialog(mContext, "设备异常，请联系客服QQ：123456789", new TipsDialogListener() {
					@Override
					public void click() {
						preventNewUserListener.prevent();
					}
				});
				break;
			case 1:
				TipsDialog.showTipsDialog(mContext, "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789", new TipsDialogListener() {
					@Override
					public void click() {
						preventNewUserListener.prevent();
					}
				});
				break;
			}
		}
	};

}
