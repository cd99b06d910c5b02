/*
 * Provides a base implementation of the platform SDK interface that takes role, server and payment
 * data passed from the game as JSON and forwards it to DataEye tracking, Bugly crash reporting and
 * the YD statistics helper. Game-facing calls such as loginServer, recharge, updateLevel,
 * paySuccess and playVideoCallback store fields and post a message to pHandler. Its handleMessage
 * makes the DataEye calls and then calls uploadGameData, which reports through bravitorUpload or
 * YDDataHelper. Background work (the role-creation-time lookup, the device-id check and the wait
 * for an order number) runs on ThreadPoolUtil's cached pool and talks to the handler only through
 * shared mutable fields such as m_roleCreateTime and m_order. init must run before saveLoginInfo,
 * because only init loads the YD keys that every YD call checks.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.data.UserDataAnalysis;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.listener.PreventSimulatorListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdkmanage.CheckPreventRegistered;
import com.zalrilin.qile.sdkmanage.CheckPreventSimulator;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台SDK接口的抽象实现类 <br>
 *
 */
public abstract class AbsPlatformSDK implements IPlatfomSDK {

	private final static String TAG = "AbsPlatformSDK";

	/**
	 * Platform login state: saveLoginInfo sets these three values and returnLogin clears them to
	 * empty strings. loginServer and recharge treat an empty sdkOpenid as not logged in.
	 */
	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";

	/** 游戏上报参数 */
	public String m_openId; // 平台用户ID
	public String m_channel; // 渠道名称
	public String m_roleId; // 角色ID
	public String m_roleName; // 角色名称
	public String m_roleLevel; // 角色等级
	public String m_roleVip; // 角色VIP等级
	public String m_serverId; // 服务器ID
	public String m_serverName; // 服务器名字
	public String m_army_group_name; // 帮派名字
	public String m_roleCreateTime;  //角色创建服务器时间
	public String m_own_gem; // 角色身上金币数量
	public String m_extra;

	public String m_storeId; // 商品ID
	public String m_storeName; // 商品名称
	public String m_storePrice; // 商品价格

	public String m_order; // 订单号
	/**
	 * The TYPE_SHOW_PAY worker waits until m_order differs from this value and then copies m_order
	 * here. The next recharge therefore waits for a new order number rather than at once reusing
	 * the previous one.
	 */
	public String m_order_old;	//订单号（用于处理订单号返回重复）
	public String m_change_gem; // 付费金额可兑换的钻石
	public String m_additional_gem; // 付费金额额外赠送的钻石

	/** 优点支付统计 */
	public static String app_yd_appId;
	/**
	 * These static YD values are filled only by init from ConfigPublic. Every YDDataHelper call in
	 * this class runs only when all three are non-empty.
	 */
	public static String app_yd_openKey;
	public static String app_yd_channelId;

	/**
	 * Set by login and passed to JniHelper.saveLoginInfo by both saveLoginInfo and returnLogin.
	 */
	public boolean m_autoLogin;

	/**
	 * 用于非平台厂商统计
	 */
	public Handler pHandler;
	/**
	 * Message codes for pHandler; uploadGameData switches on the same values, so each code must
	 * stay distinct.
	 */
	public static final int TYPE_CREAT_ROLE = 0x0b;
	public static final int TYPE_ENTER_SERVER = 0x16;
	public static final int TYPE_UPDATE_LEVEL = 0x21;
	public static final int TYPE_SHOW_PAY = 0x2c;
	public static final int TYPE_PAY_SUCCESS = 0x37;
	public static final int TYPE_EXITGAME_SUCCESS = 0x42;
	public static final int TYPE_UPDATE_DEVICEID = 0x4d;

	//是否进入服务器
	public boolean isEnterServer;

	/**
	 * Handler() with no arguments binds to the looper of the constructing thread, so this object
	 * must be built on a thread that has a looper. Messages posted from pool threads are then
	 * handled on that thread.
	 */
	public AbsPlatformSDK() {

		pHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
					// Posted by playVideoCallback. DataEye account creation is reported only when
					// both DataEye config values are set, the same condition under which init
					// starts DataEye.
					case TYPE_CREAT_ROLE: {
						LogUtil.i(TAG, "执行了TYPE_CREAT_ROLE");

						if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
							DCTrackingPoint.createAccount(m_roleId);
						}

						uploadGameData(TYPE_CREAT_ROLE);
					}
					break;
					case TYPE_ENTER_SERVER: {
						LogUtil.i(TAG, "执行了TYPE_ENTER_SERVER");

						if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
							DCTrackingPoint.login(m_roleId);
						}

						uploadGameData(TYPE_ENTER_SERVER);

						// m_roleId and m_serverId here are those stored by the last loginServer
						// call.
						UploadUserData.getInstance(GameActivity.gameActivity).enterServer(m_roleId,m_serverId);
					}
					break;
					case TYPE_UPDATE_LEVEL: {
						LogUtil.i(TAG, "执行了TYPE_UPDATE_LEVEL");

						uploadGameData(TYPE_UPDATE_LEVEL);
					}
					break;
					case TYPE_SHOW_PAY: {
						LogUtil.i(TAG, "执行了TYPE_SHOW_PAY");

						uploadGameData(TYPE_SHOW_PAY);
					}
					break;
					case TYPE_PAY_SUCCESS: {
						LogUtil.i(TAG, "执行了TYPE_PAY_SUCCESS");

						// m_storePrice comes from the latest recharge and must parse as a double;
						// the paid type is always sent as the fixed unknown label.
						if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
							String paidType = "未知";
							DCTrackingPoint.paymentSuccess(m_roleId,
									m_order, Double.parseDouble(m_storePrice),
									"CNY", paidType);
						}

						uploadGameData(TYPE_PAY_SUCCESS);
					}
					break;
					case TYPE_EXITGAME_SUCCESS: {
						LogUtil.i(TAG, "执行了TYPE_EXITGAME_SUCCESS");

						uploadGameData(TYPE_EXITGAME_SUCCESS);
					}
					break;
					case TYPE_UPDATE_DEVICEID: {
						LogUtil.i(TAG, "执行了TYPE_UPDATE_DEVICEID");

						// Posted by checkUpdateDeviceid after its request returns. The
						// registration check applies only when game_sign is "xiyou" and
						// app_prevent_registered is exactly "1". A prevent result finishes the
						// activity and exits the process; allow does nothing.
						String prevent_registered = ConfigPublic.getParam("app_prevent_registered");
						if("xiyou".equals(ConfigControlBean.getInstance().game_sign)) {
							if (!IsEmtry.isEmtry(prevent_registered) && "1".equals(prevent_registered)) {
								LogUtil.i(TAG, "禁止登录");
								CheckPreventRegistered.CheckPreventRegistered(GameActivity.gameActivity,
										new PreventRegisteredListener() {
											@Override
											public void prevent() {
												GameActivity.gameActivity.finish();
												System.exit(0);
											}

											@Override
											public void allow() {

											}
										});
							} else {
								LogUtil.i(TAG, "允许登录");
							}
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * 获取游戏传递过来的参数
	 * @param game_params
	 * @return JSONObject
	 */
	public JSONObject getGameParams(String game_params) {

		// Returns the nested object under JniHelper.PARAMS_KEY_GAME, or null for malformed JSON,
		// an empty object, or a game key that is missing or not an object (getJSONObject throws
		// and the exception is caught). Callers must check for null.
		JSONObject jgame = null;
		try {
			JSONObject jall = new JSONObject(game_params);
			if (jall.length() > 0) {
				// 获取游戏传递的参数
				jgame = jall.getJSONObject(JniHelper.PARAMS_KEY_GAME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jgame;
	}

	/**
	 * 请求角色创建时间
	 */
	private void getRoleCreateTime(){
		// Builds the query from m_serverId and m_roleId, so it must run after loginServer stores
		// them. On an empty reply or JSON without "create_time", m_roleCreateTime stays "0", and
		// the wait loop in loginServer gives up after about five seconds.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				String url = HttpURL.ROLE_CREATE_TIME + "?server_id=" + m_serverId + "&pid=" + m_roleId;
				HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
				String result = httpManager.httpGET(url);

				LogUtil.i(TAG, "获取服务器角色result = " + result);

				if(IsEmtry.isEmtry(result)){
					return;
				}

				try {
					JSONObject jo = new JSONObject(result);
					m_roleCreateTime = jo.getString("create_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 检测是否修改设备id
	 * @param game_openid
	 */
	private void checkUpdateDeviceid(final String game_openid){
		// Runs only when the URL template is non-empty. The template is formatted with the
		// channel, device id and openid in that order. The reply is only logged, and
		// TYPE_UPDATE_DEVICEID is posted whatever it contains.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				if (!IsEmtry.isEmtry(HttpURL.CHECK_UPDATA_DEVICEID)) {
					String url = String.format(HttpURL.CHECK_UPDATA_DEVICEID, SDKTxtBean.getInstance().getChannel(), new DeviceBean(GameActivity.gameActivity).getDevice_id(), game_openid);
					HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
					String checkResult = httpManager.httpGET(url);
					LogUtil.i(TAG, "是否更新设备上报 : " + checkResult);
					pHandler.sendEmptyMessage(TYPE_UPDATE_DEVICEID);
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Lifecycle and window callbacks that are empty here are hooks for platform subclasses.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onResume() {
		// Resume and pause use the same DataEye condition as init, so the agent is not called
		// unless it was initialised.
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.resume(GameActivity.gameActivity);
		}
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.pause(GameActivity.gameActivity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onCreat() {

	}
	@Override
	public void gameStartFinish() {
		LogUtil.i(TAG, "game初始化结束");

		// Simulator checking applies only to game_sign "xiyou". Simulators are allowed only when
		// app_allow_simulator is exactly "1"; a missing value or any other value runs
		// CheckPreventSimulator, whose prevent callback ends the process.
		String allow_simulator = ConfigPublic.getParam("app_allow_simulator");
		if("xiyou".equals(ConfigControlBean.getInstance().game_sign)){
			if (!IsEmtry.isEmtry(allow_simulator) && "1".equals(allow_simulator)) {
				LogUtil.i(TAG, "允许模拟器登录");
			}else {
				LogUtil.i(TAG, "不允许模拟器登录");
				CheckPreventSimulator.checkPreventSimulator(GameActivity.gameActivity, new PreventSimulatorListener() {
					@Override
					public void prevent() {
						GameActivity.gameActivity.finish();
						System.exit(0);
					}

					@Override
					public void allow() {

					}
				});
			}
		}

	}

	/**
	 * Each library starts only when both of its config values are non-empty. The YD values are
	 * only read here; YDDataHelper.init waits until saveLoginInfo has a non-empty openid.
	 */
	@Override
	public void init(InitListener listener) {

		//统计
		if(!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)){
			LogUtil.i(TAG,"执行dataeye初始化app_dataeye_key = " + ConfigPublic.app_dataeye_key + " ,app_dataeye_Sign = " + ConfigPublic.app_dataeye_Sign);
			DCTrackingAgent.initWithAppIdAndChannelId(GameActivity.gameActivity,ConfigPublic.app_dataeye_key, ConfigPublic.app_dataeye_Sign);
		}

		//异常捕获
		if(!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)){
			LogUtil.i(TAG,"执行bugly初始化");
			// Bugly is given the configured channel and started with debug mode off, using the
			// application context.
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GameActivity.gameActivity);
			/* 设置App渠道 */
			strategy.setAppChannel(ConfigPublic.app_bugly_channel);

			/* 前两个参数分别为Context对象和App ID（在Bugly申请），第三个参数为是否开启调试模式 */
			CrashReport.initCrashReport(GameActivity.gameActivity.getApplicationContext(), ConfigPublic.app_bugly_id, false, strategy);
		}

		app_yd_appId = ConfigPublic.getParam("app_yd_appId");
		app_yd_openKey = ConfigPublic.getParam("app_yd_openKey");
		app_yd_channelId = ConfigPublic.getParam("app_yd_channelId");

		// openKey 属于密钥，不写入日志
		LogUtil.i(TAG,"优点统计app_yd_appId = " + app_yd_appId + " ,app_yd_channelId = " + app_yd_channelId);
	}

	/**
	 * True means the platform has its own login. loginServer and recharge then reject an empty
	 * sdkOpenid. A subclass returning false lets loginServer adopt the game's openid instead.
	 */
	@Override
	public boolean userSDK() {
		return true;
	}

	/**
	 * 是否判断是优点渠道
	 * @param channelCode
	 * @return
	 */
	private boolean isContainYDChannel(String channelCode){
		// Matches channelCode exactly and case-sensitively against the YDChannel constant names.
		// saveLoginInfo calls YDChannel.valueOf only after a match, because valueOf throws
		// IllegalArgumentException for an unknown name.
		boolean isContain = false;
		for (YDChannel channel : YDChannel.values()) {
			if(channel.name().equals(channelCode)){
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	@Override
	public boolean userCenter() {
		return false;
	}

	/**
	 * When false, recharge treats a game openid that does not contain sdkOpenid as a mismatch and
	 * returns to login.
	 */
	public boolean supportUserTransfer() {
		return false;
	}

	@Override
	public boolean isNetworkAvailablei() {
		return true;
	}

	@Override
	public boolean showPlatformExit() {
		return false;
	}

	@Override
	public void showPlatformExitView() {

	}

	@Override
	public void exitGame() {

	}

	@Override
	public String getOpenid() {
		return sdkOpenid;
	}

	@Override
	public String getToken() {
		return sdkToken;
	}

	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}

	/**
	 * Clearing isEnterServer means a later saveLoginInfo will not send the game back to the login
	 * screen, and it lets the YD login or register event be reported.
	 */
	@Override
	public void login(boolean autoLogin) {
		m_autoLogin = autoLogin;
		isEnterServer = false;
	}

	@Override
	public void loginServer(String game_params) {
		// isEnterServer is set first, so role events can be reported and a later returnLogin or
		// saveLoginInfo sends the native side back to login. m_roleCreateTime is reset to "0" so
		// that the lookup and the wait below start fresh.
		isEnterServer = true;
		m_roleCreateTime = "0";
		// With a platform login but no stored openid, this returns to login, shows the login_error
		// string and stops.
		if (IsEmtry.isEmtry(sdkOpenid)) {
			if (userSDK()) {
				// 错误提示
				returnLogin();
				MakeText.toast(GameActivity.gameActivity,
						GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
				return;
			}
		}
		JSONObject jgame = getGameParams(game_params);
		if (jgame == null) {
			LogUtil.i(TAG,"进入服务器获取参数异常");
			return;
		}
		LogUtil.i(TAG,"进入服务器游戏json : " + jgame.toString());
		try {
			Iterator<String> it = jgame.keys();
			while(it.hasNext()){
				String key = it.next();
				LogUtil.i(TAG,"进入服务器获取游戏参数 : " + key + " = " + jgame.getString(key));
			}
			// getString throws JSONException for any missing key, which jumps to the catch below.
			// Fields read before that key keep their new values, and no enter-server event is
			// posted.
			m_openId = jgame.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_channel = jgame.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_roleId = jgame.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = jgame.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			// Level "0" is stored as "1"; any other text is kept. For example, "0" becomes "1" and
			// "12" stays "12".
			m_roleLevel = jgame.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0") ? "1"
					: jgame.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = jgame.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = jgame.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = jgame.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = jgame.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = jgame.getString(JniHelper.PARAMS_KEY_OWN_GEM);

			if (IsEmtry.isEmtry(sdkOpenid)) {
				if (!userSDK()) {
					sdkOpenid = m_openId;
				}
			}

			//请求角色创建时间
			if("0".equals(m_roleCreateTime)) {
				getRoleCreateTime();
			}

			// Polls once a second until the role name is non-empty and the creation time is known.
			// If the time is still "0" more than 5000 ms after nowTime, it stops waiting, after
			// about five to six seconds. If the time is known but the name stays empty, the loop
			// keeps polling with no time limit. Either way, TYPE_ENTER_SERVER is posted
			// afterwards.
			final long nowTime = DateTime.currentTimeMillis();
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				@Override
				public void run() {
					while (IsEmtry.isEmtry(m_roleName) || "0".equals(m_roleCreateTime)){
						try {
							Thread.sleep(1000);
							if("0".equals(m_roleCreateTime)) {
								long toTime = DateTime.currentTimeMillis();
								long runTime = toTime - nowTime;
								if (runTime > 5*1000) {
									break;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG,"进入服务器获取参数异常");
		}
	}

	@Override
	public void recharge(String game_params) {

		JSONObject jgame = getGameParams(game_params);
		if (jgame == null) {
			LogUtil.i(TAG,"进入充值界面获取参数异常");
			return;
		}
		LogUtil.i(TAG,"进入充值界面游戏json : " + jgame.toString());
		try {
			Iterator<String> it = jgame.keys();
			while(it.hasNext()){
				String key = it.next();
				LogUtil.i(TAG,"进入充值界面游戏参数 : " + key + " = " + jgame.getString(key));
			}
			// Unlike loginServer, the level is stored here without mapping "0" to "1", and the
			// server name is not read.
			m_channel = jgame.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = jgame.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = jgame.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = jgame.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			m_roleLevel = jgame.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = jgame.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = jgame.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_army_group_name = jgame.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = jgame.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			m_storeId = jgame.getString(JniHelper.PARAMS_KEY_STORE_ID);
			m_storeName = jgame.getString(JniHelper.PARAMS_KEY_STORE_NAME);
			m_storePrice = jgame.getString(JniHelper.PARAMS_KEY_STORE_PRICE);
			m_change_gem = jgame.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);
			m_additional_gem = jgame.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM);
			// The game openid is compared by substring. For example, sdkOpenid "abc" passes for
			// m_openId "ch_abc". A mismatch returns to login only when the platform has its own
			// login and does not support user transfer.
			if (IsEmtry.isEmtry(sdkOpenid)) {
				if (userSDK()) {
					// 错误提示
					MakeText.toast(GameActivity.gameActivity,
							GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
					returnLogin();
					return;
				}
			} else {
				if (!m_openId.contains(sdkOpenid)) {
					if (userSDK() && !supportUserTransfer()) {
						// 错误提示
						MakeText.toast(GameActivity.gameActivity,
								GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
						returnLogin();
						return;
					}
				}
			}

			// The handler passes this to uploadGameData, which starts the worker that waits for an
			// order number.
			pHandler.sendEmptyMessage(TYPE_SHOW_PAY);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG,"进入充值界面获取参数异常");
		}
	}

	@Override
	public void updateLevel(int level) {
		// Level 0 is stored as "1" and other values as their decimal text. For example, 0 becomes
		// "1" and 35 becomes "35".
		m_roleLevel = String.valueOf(level).equals("0") ? "1"
				: String.valueOf(level);

		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}

	@Override
	public void reloadConfig() {
		JniHelper.reloadConfig();
	}

	@Override
	public void sendUserData(final int type, String data) {
		// The activity's current version code is passed along as a string.
		UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(type, "" + GameActivity.gameActivity.getCurrentVersionCode(), data);
	}

	@Override
	public void changeAccount() {
		// Returns to login only when the platform has no user center of its own.
		if (!userCenter())
			returnLogin();
	}

	@Override
	public void clearPlatformLoginInfo() {
		// Only the enter-server flag is reset; the stored openid, token and timestamp are kept.
		isEnterServer = false;
	}

	@Override
	public void uploadGameData(int data_type) {
		// Role events go through bravitorUpload, which reports only after loginServer has set
		// isEnterServer. The exit case does nothing here; exitGameSuccess reports exitServer
		// directly.
		switch (data_type)
		{
			case TYPE_CREAT_ROLE: {
				bravitorUpload("createRole");
			}
			break;
			case TYPE_ENTER_SERVER: {
				bravitorUpload("enterServer");
			}
			break;
			case TYPE_UPDATE_LEVEL: {
				bravitorUpload("levelUp");
			}
			break;
			case TYPE_SHOW_PAY: {
				//生成订单号时执行
				ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
					@Override
					public void run() {
						// load_time counts only slept time in 1000 ms steps, so the wait is at
						// most five sleeps. For example, if m_order stays equal to m_order_old,
						// the loop runs five times and then reports that same order.
						int load_time = 0;

						/*
						1、订单号不为空，且刚开始m_order = m_order_old,这个时候会阻塞住，这段时间内生成一个新的订单号，就会中止阻塞
						2、订单号由空变成有的时候，直接中止阻塞
						3、请求超时，中止阻塞(目前设置5秒)
						 */
						while ((IsEmtry.isEmtry(m_order) && load_time < 5 * 1000) || (!(IsEmtry.isEmtry(m_order)) && m_order.equals(m_order_old) && load_time<5 * 1000)){
							try {
								Thread.sleep(1000);
								load_time += 1000;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						//记录之前旧的订单号，用于处理请求阻塞的判定
						m_order_old = m_order;

						if (!(IsEmtry.isEmtry(app_yd_appId)) && !(IsEmtry.isEmtry(app_yd_openKey)) && !(IsEmtry.isEmtry(app_yd_channelId))) {
							// The price is multiplied by 100 before reporting, so "6" is sent as
							// 600. It must be an integer string; "6.0" would make Integer.parseInt
							// throw NumberFormatException on this worker.
							YDDataHelper.onEventPaySubmit(sdkOpenid, m_order, Integer.parseInt(m_storePrice) * 100);
							LogUtil.i(TAG,"优点上报提交支付订单sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order + " ,money = " + Integer.parseInt(m_storePrice) * 100);
						}
					}
				});
			}
			break;
			case TYPE_PAY_SUCCESS: {
				//支付成功时执行
				if (!(IsEmtry.isEmtry(app_yd_appId)) && !(IsEmtry.isEmtry(app_yd_openKey)) && !(IsEmtry.isEmtry(app_yd_channelId))) {
					// The same ×100 rule and integer-string requirement as the submit report apply
					// here.
					YDDataHelper.onEventPurchase(sdkOpenid, m_order, Integer.parseInt(m_storePrice) * 100);
					LogUtil.i(TAG,"优点上报支付成功sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order + " ,money = " + Integer.parseInt(m_storePrice) * 100);
				}
			}
			break;
			case TYPE_EXITGAME_SUCCESS: {

			}
			break;
		}

	}

	private void bravitorUpload(String type){

		// Reports only when all three YD values are set and a server has been entered. zoneid,
		// rolelevel and vip are parsed with Integer.parseInt, so those fields must hold decimal
		// integer text. The remaining fields are fixed placeholders.
		if (!(IsEmtry.isEmtry(app_yd_appId)) && !(IsEmtry.isEmtry(app_yd_openKey)) && !(IsEmtry.isEmtry(app_yd_channelId))) {
			JSONObject roleObj = new JSONObject();
			if(isEnterServer) {
				try {
					roleObj.put("type", type);
					roleObj.put("zoneid", Integer.parseInt(m_serverId));
					roleObj.put("zonename", m_serverName);
					roleObj.put("roleid", m_roleId);
					roleObj.put("rolename", m_roleName);
					roleObj.put("professionid", "0");
					roleObj.put("profession", "无");
					roleObj.put("gender", "无");
					roleObj.put("professionroleid", 0);
					roleObj.put("professionrolename", "无");
					roleObj.put("rolelevel", Integer.parseInt(m_roleLevel));
					roleObj.put("power", 0);
					roleObj.put("vip", Integer.parseInt(m_roleVip));
					// This may still be "0" if the creation-time lookup failed or timed out before
					// the enter-server event.
					roleObj.put("rolecreatetime", m_roleCreateTime);
					roleObj.put("balanceid", 0);
					roleObj.put("balancename", "无");
					roleObj.put("balancenum", 0);
					roleObj.put("partyid", 0);
					roleObj.put("partyname", "无");
					roleObj.put("partyroleid", 0);
					roleObj.put("partyrolename", "无");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//角色信息
				YDDataHelper.onEventUpdateRole(sdkOpenid, roleObj.toString());
				LogUtil.i(TAG,"执行了优点youdianUpload, type = " + type);
			}
		}
	}

	@Override
	public void rechargeResult(boolean isSuccess, String amount) {

	}

	@Override
	public void rechargeResult(int type, String page, int data) {
	}

	@Override
	public void updateNickName(int rid, String rolename)
	{
		// rid is ignored. A null rolename is stored as the text "null" by String.valueOf.
		m_roleName = String.valueOf(rolename);
	}

	@Override
	public void shareGame(final String title, final String url,
			String explain, String coverUrl, String targetUrl) {
	}

	@Override
	public void shareGameCallback() {
		// The native share callback must run on the GL thread, so it is posted there.
		GameActivity.gameActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JniHelper.shareGameCallback();// 赠送分享礼品
			}
		});
	}

	@Override
	public void gameUserAgreement(int agree) {
		// Only 0 ends the activity and the process; other values are ignored.
		if (0 == agree) {
			GameActivity.gameActivity.finish();
			System.exit(0);
		}
	}


	@Override
	public void saveLoginInfo(final String openId, final String token, final String timeStamp) {

		// Any playing video is stopped before the new credentials are stored. The GL-thread
		// runnable reads the fields when it runs, not the parameters. If a server was already
		// entered, the native side is first sent back to login.
		if (GameActivity.gameActivity.m_videoView != null) {
			GameActivity.gameActivity.videoFinish();
		}
		sdkOpenid = openId;
		sdkToken = token;
		sdkTimeStamp = timeStamp;
		// token 不写入日志
		LogUtil.i(TAG,"SDK登录参数openId = " + openId + " ,timesTamp = " + timeStamp);
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(isEnterServer) {
					JniHelper.returnLogin();// 返回登录界面
				}
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp,
						m_autoLogin);// 保存登录信息
			}
		});

		// UploadUserData and the Bugly user id are updated only for a non-empty openid.
		if (!IsEmtry.isEmtry(sdkOpenid)){
			UploadUserData.getInstance(GameActivity.gameActivity).loginSuccess(sdkOpenid);

			//异常捕获设置id
			if(!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)) {
				CrashReport.setUserId(sdkOpenid);
			}
		}

		//优点初始化及激活
		if(!IsEmtry.isEmtry(sdkOpenid) && !(IsEmtry.isEmtry(app_yd_appId)) && !(IsEmtry.isEmtry(app_yd_openKey)) && !(IsEmtry.isEmtry(app_yd_channelId))){
			if(isContainYDChannel(app_yd_channelId)) {
				YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(),app_yd_appId,app_yd_openKey,YDChannel.valueOf(app_yd_channelId));
			}else {
				YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(),app_yd_appId,app_yd_openKey,app_yd_channelId);
			}

			YDDataHelper.onEventActive(); //激活事件
			LogUtil.i(TAG,"优点初始化及上报激活");
		}

		//统计注册登录
		if(!IsEmtry.isEmtry(sdkOpenid) && !isEnterServer && !(IsEmtry.isEmtry(app_yd_appId)) && !(IsEmtry.isEmtry(app_yd_openKey)) && !(IsEmtry.isEmtry(app_yd_channelId))){
			if(getYDUser(sdkOpenid)){
				//老玩家登录
				YDDataHelper.onEventLogin(sdkOpenid);
				LogUtil.i(TAG,"优点上报登录sdkOpenid = " + sdkOpenid);
			}else {
				//新玩家注册
				YDDataHelper.onEventRegister(sdkOpenid);
				setYDUser(sdkOpenid);
				LogUtil.i(TAG,"优点上报注册sdkOpenid = " + sdkOpenid);
			}
		}

		// The device-id check is skipped only when app_get_device_information is exactly "0"; null
		// or any other value runs it.
		if(!("0".equals(ConfigPublic.app_get_device_information))) {
			checkUpdateDeviceid(sdkOpenid);
			LogUtil.i(TAG, "执行了 checkUpdateDeviceid， app_get_device_information = " + ConfigPublic.app_get_device_information);
		}

	}

	/**
	 * 判定是否是老玩家
	 * @param userId
	 * @return
	 */
	private Boolean getYDUser(String userId){
		// Returns true only when the stored map exists and has userId as a key.
		Map<String, String> psp = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "yd_user");

		if(psp!=null && psp.containsKey(userId)){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 保存优点统计用户数据
	 * @param userId
	 */
	private void setYDUser(String userId){
		//保存缓存
		Map<String, String> psp = new HashMap<String, String>();
		// The id is stored as both key and value; getYDUser checks only the key.
		psp.put(userId,userId);

		SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "yd_user", psp);
	}

	@Override
	public void returnLogin() {
		// The credentials are cleared before the GL runnable runs, so the native side receives
		// empty strings. isEnterServer is not reset here.
		if (GameActivity.gameActivity.m_videoView != null) {
			GameActivity.gameActivity.videoFinish();
		}
		sdkOpenid = "";
		sdkToken = "";
		sdkTimeStamp = "";
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(isEnterServer) {
					JniHelper.returnLogin();// 返回登录界面
				}
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp,
						m_autoLogin);// 保存登录信息
			}
		});
	}

	@Override
	public void paySuccess() {
		// The handler sends DataEye payment success and then the YD purchase report.
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}

	@Override
	public void exitGameSuccess() {
		LogUtil.i(TAG,"执行了exitGameSuccess");
		// The exitServer role report happens directly here; the posted message only logs and
		// reaches the empty exit case.
		bravitorUpload("exitServer");
		pHandler.sendEmptyMessage(TYPE_EXITGAME_SUCCESS);
	}

	@Override
	public void playVideoCallback() {
		// The role-creation event is posted right after the native video callback.
		JniHelper.playVideoCallback();

		pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);
	}

	@Override
	public void openSDKFacebook() {

	}

	@Override
	public void openSDKOperat() {

	}

	@Override
	public void isOpenSDKFacebook(int isOpen) {

		// Forwards the flag unchanged to the native side.
		JniHelper.isOpenSDKFacebook(isOpen);
	}

	@Override
	public void isOpenSDKOperat(int isOpen) {

		JniHelper.isOpenSDKOperat(isOpen);
	}

	@Override
	public void setRunningVersion(int version) {
		// Stored in a static JniHelper field, so the value is shared process-wide.
		JniHelper.static_runningVersion = version;
	}

	@Override
	public void setDownloadResourcePath(String path) {
		JniHelper.static_downloadResourcePath = path;
	}

	@Override
	public void onWindowAttributesChanged (WindowManager.LayoutParams params) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
}
