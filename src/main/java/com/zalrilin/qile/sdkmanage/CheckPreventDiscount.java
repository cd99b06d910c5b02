/*
 * Gates login on a discount check. An emulator is refused at once; otherwise PreventDiscount.check
 * decides. A refusal shows a tips dialog whose click calls the caller's prevent(). Context and
 * listener live in static fields shared with the static Handler, so a later call replaces the
 * targets of any dialog still pending. Allowed logins call allow() directly on whichever thread
 * PreventDiscount answers on, while refusals go through the Handler.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventDiscount;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventDiscount {
	private static Context mContext;
	private static PreventDiscountListener preventDiscountListener;
	private static final String TAG = "CheckPreventDiscount";

	/**
	 * This is a static method despite sharing the class name, so no instance is needed. Emulator
	 * detection uses GameActivity.gameActivity, not the context argument.
	 */
	public static void CheckPreventDiscount(Context context, PreventDiscountListener preventDiscountListener) {
		mContext = context;
		CheckPreventDiscount.preventDiscountListener = preventDiscountListener;
		if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
			LogUtil.i(TAG, "折扣不允许模拟器登录");
			handler.sendEmptyMessage(1);
		} else {
			PreventDiscount.check(context, new PreventDiscountListener() {
				@Override
				public void prevent() {
					LogUtil.i(TAG, "折扣不允许用户登录");
					handler.sendEmptyMessage(2);
				}

				@Override
				public void allow() {
					LogUtil.i(TAG, "折扣允许用户登录");
					// Resolves to the captured parameter, which shadows the static field, so this
					// call's own listener gets allow() even if another call has replaced the field
					// since.
					preventDiscountListener.allow();
				}
			});
		}

	}

	/**
	 * Same flow, with compareUserType passed on to PreventDiscount.check.
	 */
	public static void CheckPreventDiscount(Context context, String compareUserType, PreventDiscountListener preventDiscountListener) {
		mContext = context;
		CheckPreventDiscount.preventDiscountListener = preventDiscountListener;
		if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
			LogUtil.i(TAG, "折扣不允许模拟器登录");
			handler.sendEmptyMessage(1);
		} else {
			PreventDiscount.check(context, compareUserType, new PreventDiscountListener() {
				@Override
				public void prevent() {
					LogUtil.i(TAG, "折扣不允许用户登录");
					handler.sendEmptyMessage(2);
				}

				@Override
				public void allow() {
					LogUtil.i(TAG, "折扣允许用户登录");
					preventDiscountListener.allow();
				}
			});
		}

	}

	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that initializes
	 * the class. Message 1 is the emulator refusal, 2 the check's refusal, and any other value is
	 * ignored.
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
						preventDiscountListener.prevent();
					}
				});
				break;
			case 1:
				TipsDialog.showTipsDialog(mContext, "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789", new TipsDialogListener() {
					@Override
					public void click() {
						preventDiscountListener.prevent();
					}
				});
				break;
			}
		}
	};

}
