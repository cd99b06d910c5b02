/*
 * Declares what a platform SDK adapter must provide to the game. It has hooks that mirror Android
 * Activity callbacks: lifecycle, focus, window attributes, permissions, activity results,
 * configuration and the back key. It also has game-facing operations for init, login, recharge,
 * account switching, exit, sharing, role data upload, feature toggles and saved login values.
 * Implementations own all behavior.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.listener.InitListener;

public interface IPlatfomSDK {

	void onWindowFocusChanged(boolean hasFocus);

	void onWindowAttributesChanged(WindowManager.LayoutParams params);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onPause();

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStop();

	void onStart();

	void onSaveInstanceState(Bundle outState);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onRestart();

	void onResume();

	void onDestroy();

	void onCreat();

	void onCreate(Bundle savedInstanceState);

	/**
	 * Initialization reports back through the given listener instead of a return value.
	 */
	void init(InitListener listener);

	void login(boolean autoLogin);

	/**
	 * Two overloads report a recharge outcome. One takes a success flag, the other an int code
	 * plus pay type, and both carry the amount as a String.
	 */
	void rechargeResult(boolean isSuccess, String amount);
	void rechargeResult(int code, String amount, int payType);

	void changeAccount();

	void exitGame();

	void exitGameSuccess();

	void paySuccess();

	void returnLogin();

	void showPlatformExitView();

	boolean showPlatformExit();

	void clearPlatformLoginInfo();

	boolean userSDK();

	void sendUserData(int type, String strArgs);

	void updateLevel(int level);

	void updateNickName(int roleId, String nickName);

	boolean isNetworkAvailablei();

	boolean userCenter();

	/**
	 * Takes an int flag and pairs with openSDKOperat; the Facebook pair below follows the same
	 * pattern.
	 */
	void isOpenSDKOperat(int isOpen);

	void openSDKOperat();

	/**
	 * 是否开启脸书SDK
	 */
	void isOpenSDKFacebook(int isOpen);

	void openSDKFacebook();

	/**
	 * 分享游戏
	 */
	void shareGame(String title, String url, String explain, String coverUrl, String targetUrl);

	/**
	 * 登录服务器
	 */
	void loginServer(String json);

	/**
	 * 充值
	 */
	void recharge(String gameParams);

	/**
	 * 设置下载地址
	 */
	void setDownloadResourcePath(String downloadUrl);

	/**
	 * 重加载配置
	 */
	void reloadConfig();

	void uploadGameData(int data_type);

	/**
	 * 分享游戏回调
	 */
	void shareGameCallback();

	/**
	 * 播放视频回调
	 */
	void playVideoCallback();

	/**
	 * 分发按键事件
	 */
	boolean dispatchKeyEvent(int keyCode, KeyEvent event);

	/**
	 * 游戏用户协议
	 */
	void gameUserAgreement(int agree);

	/**
	 * 设置运行版本
	 */
	void setRunningVersion(int runningVer);

	String getToken();

	/**
	 * Takes open id, token and timestamp together as Strings, the same three kinds of value the
	 * String getters around it expose.
	 */
	void saveLoginInfo(String openId, String token, String timeStamp);

	String getTimeStamp();

	String getOpenid();

	/**
	 * 进入游戏完成
	 */
	void gameStartFinish();

}
