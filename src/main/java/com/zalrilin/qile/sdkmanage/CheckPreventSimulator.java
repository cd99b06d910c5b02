/*
 * Refuses login on an emulator and allows it otherwise. Both outcomes go through the static
 * Handler, so even allow() arrives later on the Handler's thread rather than inside the call. The
 * emulator case shows a tips dialog and calls prevent() when it is clicked.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventSimulatorListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventSimulator {
	private static Context mContext;
	private static PreventSimulatorListener preventSimulatorListener;
	private static final String TAG = "CheckPreventSimulator";

	public static void checkPreventSimulator(Context context, PreventSimulatorListener preventSimulatorListener) {
		mContext = context;
		CheckPreventSimulator.preventSimulatorListener = preventSimulatorListener;
		// Detection uses GameActivity.gameActivity; the context argument only serves the dialog.
		if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
			LogUtil.i(TAG, "不允许模拟器登录");
			handler.sendEmptyMessage(1);
		} else {
			LogUtil.i(TAG, "允许模拟器登录");
			handler.sendEmptyMessage(2);
		}

	}

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
			switch (msg.what) {
			case 2:
				preventSimulatorListener.allow();
				break;
			case 1:
				String tips = "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服";
				// Only a game_sign equal to xiyou keeps the tip without a contact number. Any
				// other value, null included, gets the variant with one.
				if (!"xiyou".equals(ConfigControlBean.getInstance().game_sign)){
					tips = "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789";
				}
				TipsDialog.showTipsDialog(mContext, tips, new TipsDialogListener() {
					@Override
					public void click() {
						preventSimulatorListener.prevent();
					}
				});
				break;
			}
		}
	};

}
