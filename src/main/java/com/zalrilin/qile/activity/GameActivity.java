/*
 * Hosts the Cocos2d-x game in an Android activity and forwards lifecycle events and game requests
 * to a platform SDK object built by reflection. onCreate loads language, properties, config and
 * theme, builds the SDK object, then runs performInit either at once or after the privacy dialog
 * is accepted. The SDK init callback posts message 1 to the handler, which runs the logo fade and
 * then increaseUpdate; that update's success sets updateSuccess so onResume can start the engine.
 * Static gameActivity and platfomSDK are shared by every callback, so onCreate must run first;
 * most bridge methods post their SDK call with runOnUiThread, and videoFinish reports back on the
 * GL thread.
 */
package com.zalrilin.qile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.data.AnalysisBean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.dialog.ShowPrivacyDialog1;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.listener.SkipViewListener;
import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.model.ConfigControl;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.model.UpdateManger;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdkbase.IPlatfomSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.PrintProcessMemory;
import com.zalrilin.qile.util.SetDefaultLanguage;
import com.zalrilin.qile.util.SettingUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.LoadVideoView;
import com.zalrilin.qile.view.LoadWebView;
import com.zalrilin.qile.view.SkipView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {

	/**
	 * Assigned in onCreate and used by the anonymous callbacks and helpers in place of this.
	 */
	public static GameActivity gameActivity;

	/**
	 * Assigned only by reflection in onCreate; it stays null if the lookup or instantiation
	 * throws, and only performInit and onWindowAttributesChanged check for that.
	 */
	public static IPlatfomSDK platfomSDK;

	/**
	 * Created lazily by openWebView and cleared by removeWebView; while it is non-null, onKeyDown
	 * hands key events to it.
	 */
	public LoadWebView loadWebView;

	/**
	 * The window's decor view; the video view is added to and removed from it so the video is
	 * drawn over the GL surface.
	 */
	public ViewGroup m_viewGroup;
	/**
	 * Non-null while a video is attached; onResume and onPause resume and pause it, and
	 * videoFinish detaches and clears it.
	 */
	public LoadVideoView m_videoView;
	public SkipView m_skipView;

	/**
	 * Set true by rechargeFixedGem and reset to false in every onPause.
	 */
	public static  boolean doPay;

	//判断游戏是否是由深链接启动
	public static boolean isDeeplink;

	/**
	 * Set true only in the update listener's updateFinish; onResume starts the engine only once
	 * this is true.
	 */
	public static boolean updateSuccess;


	//界面风格-问答类(黑色) 2 战斗类(白色)
	public static final int STYLE_BLACK = 1; //1
	public static final int STYLE_WHITE = 2; // 2

	/**
	 * Message 1 means SDK init succeeded and starts the logo animation; message 2 means it failed
	 * and shows the init_fail toast; other codes are ignored.
	 */
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    logoAnimation();
                    break;
                case 2:
                    MakeText.toast(gameActivity, GetResource.getResourceString(gameActivity,"init_fail"));
                    break;
            }
        }
    };


	/**
	 * 获取深链接推送的页面的信息
	 *
	 * @param intent
	 */
	private void getIntentData(Intent intent) {
		// Only ACTION_VIEW intents are inspected; any other action leaves isDeeplink unchanged.
		String action = intent.getAction();
		LogUtil.i(TAG, "执行了getIntentData，action = " + action);
		// 判断 action
		if (Intent.ACTION_VIEW.equals(action)) {
			// 获取 Uri
			Uri uri = getIntent().getData();
			// 获取 scheme
			String scheme = getIntent().getScheme();
			LogUtil.i(TAG, "执行了getIntentData，data = " + uri.toString());
			LogUtil.i(TAG, "执行了getIntentData，scheme = " + scheme);
			// A link whose scheme equals the package name marks a deep-link launch; isDeeplink is
			// only ever set to true here, never reset.
			if (getPackageName().equals(scheme)) {
				isDeeplink = true;
			}
			LogUtil.i(TAG, "执行了getIntentData，是否由深链接启动应用：" + isDeeplink);
		}
	}

	/**
	 * 日志输出标记
	 */
	private static final String TAG = "GameActivity";
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate：savedInstanceState = " + savedInstanceState);
		LogUtil.i(TAG, "onCreate：cocos2dxInit = " + cocos2dxInit);

		// Must be set before the helper calls below, which all receive gameActivity.
		gameActivity = this;
		getIntentData(getIntent());
		LogUtil.debug(gameActivity,true);
		LogUtil.i(TAG, "执行了onCreate");
		// The try only catches the three reflection exceptions; if one is thrown, the window
		// setup, privacy check and performInit below are all skipped.
		try {

			//设置语言
			SetDefaultLanguage.changeAppLanguage(this,GetResource.getResourceString(this,"game_language"));

			// Loads the public properties before deviceInfo, the SDK text and initConfig, which
			// read configuration values.
			ConfigPublic.getInstance(gameActivity).getSDKconfig("twzw_public.properties");

			//获取设备信息
			deviceInfo();

			// 初始化错误日志收集相关
			CrashHandler.getInstance().init(getApplicationContext());

			//读取SDK配置信息
			ReadFileSDKTxt.readSDKTxt(gameActivity);

			//初始化Config
			initConfig();

			//利用反射机制获取PlatfomSDK对象
			Class<?> platfomSDKClass = Class.forName("com.zalrilin.qile.sdk.PlatformSDK");
			// newInstance needs an accessible no-argument constructor on the SDK class; a failure
			// is printed and platfomSDK stays null.
			platfomSDK = (IPlatfomSDK) platfomSDKClass.newInstance();
			LogUtil.i(TAG, "反射构建实例 platfomSDK = " + platfomSDK);

			m_viewGroup = (ViewGroup) getWindow().getDecorView();
			//保持设备处于唤醒状态
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			ConfigPublic.getInstance(this);
			
			//控制隐私協議是否显示
			if ("1".equals(ConfigPublic.getParam("app_show_privacy"))) {
				
				// Shown only when app_show_privacy is exactly "1"; SDK init is then deferred until
				// the user answers the dialog.
				ShowPrivacyDialog1.showPrivacyDialog1(this, "qile_dialog_privacy1", new PrivacyAgreementListener() {
					
					@Override
					public void agree(boolean agree) {
				
						LogUtil.i(TAG, "执行了同意协议 agree = " + agree);
						if (agree) {
							performInit(savedInstanceState);
						} else {

							// finish is overridden below and notifies the SDK of the exit before
							// System.exit ends the process.
							finish();
							System.exit(0);
		
						}
					}
				});
				
				
			}else{
			
				// Without the privacy dialog, SDK init starts straight away from onCreate.
				performInit(savedInstanceState);
			
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void performInit(Bundle savedInstanceState)
	{
		// Guards against a failed reflection in onCreate, so no SDK call or init message happens
		// and the logo never appears.
		if (platfomSDK== null)
		{
			return;
		}
		
		// The activation event is sent before the SDK's create hooks, and both onCreat and
		// onCreate are called, in that order.
		platfomSDK.sendUserData(AnalysisBean.activation, "");

		platfomSDK.onCreat();

		platfomSDK.onCreate(savedInstanceState);

		//初始化SDK
		platfomSDK.init(new InitListener() {

			@Override
			public void initSuccess() {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void initFail() {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * 读取设备信息 debug状态输出
	 */
	public void deviceInfo() {
		try {
			// The bean is built only to log its text; any exception is swallowed so device info
			// cannot stop onCreate.
			DeviceBean deviceBean = new DeviceBean(gameActivity);
			LogUtil.i(TAG, deviceBean.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, "deviceInfo exception");
		}
	}

	public void initConfig() {
		// Runs inside onCreate before any setContentView, so the theme chosen in setTheme applies
		// to the splash views inflated later.
		ConfigControl.getConfigControl(gameActivity);
		// 设置主题
		setTheme();   

		/**初始化对象*/
		UploadUserData.getInstance(this).firstEnter();

	}

	/** 设置主题*/
	public void setTheme() {
		// Only app_logo_style "2" selects the light theme; empty, "1" or any other value falls
		// back to the black theme.
		if(IsEmtry.isEmtry(ConfigPublic.app_logo_style)){
			setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
		}else{
			if("1".equals(ConfigPublic.app_logo_style)){
				setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
			}else if("2".equals(ConfigPublic.app_logo_style)){
				setTheme(GetResource.getResourceStyleID(gameActivity, "twzwLightTheme"));
			}else{
				setTheme(GetResource.getResourceStyleID(gameActivity, "twzwBlackTheme"));
			}
		}
	}

	/**LOGO 渐变动画展示*/
	public void logoAnimation(){
		//需要播放动画的闪屏界面
		View splashLayout ;
		// app_specialLogo "1" uses the extra splash layout as is; otherwise the plain splash
		// layout gets game_logo as its background.
		if("1".equals(ConfigPublic.getParam("app_specialLogo"))){
			splashLayout = View.inflate(this, GetResource.getResourceLayoutID(this,"twzw_splash_extra"), null);
		}else{
			splashLayout = View.inflate(this, GetResource.getResourceLayoutID(this,"twzw_splash"), null);
			splashLayout.setBackgroundResource(GetResource.getResourceDrawableID(this,"game_logo"));
		}

		//对指定 view（闪屏界面） 添加动画效果
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		// Timeline: 2000 ms fade-in, a 2000 ms pause, then either increaseUpdate (about 4 s) or a
		// second logo for 3000 ms first (about 7 s).
		animation.setDuration(2000);
		splashLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtil.i(TAG, "播放动画开始");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				LogUtil.i(TAG, "播放动画中");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtil.i(TAG, "播放动画结束");
				//播放完成动画后延迟两秒，让用户看清界面
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						//显示当前页面，跳转下一个页面
						if(GetResource.getResourceDrawableID(gameActivity,"game_logo1")>0){
							View downLogoView = View.inflate(gameActivity,GetResource.getResourceLayoutID(gameActivity,"twzw_splash"),null);
							downLogoView.setBackgroundResource(GetResource.getResourceDrawableID(gameActivity,"game_logo1"));
							setContentView(downLogoView);
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									increaseUpdate();
								}
							}, 3000);
						}else{
							increaseUpdate();
						}
					}
				}, 2000);
			}
		});

		//当前显示界面=》实际播放logo图的界面
		setContentView(splashLayout);
	}

	/*
 	 * 热更新下载
 	 * */
	public void increaseUpdate()
	{
		// update_start is reported first; updateFinish records the running version and resource
		// path in the SDK and sets updateSuccess, while updateError does nothing, so the flag
		// stays false.
		platfomSDK.sendUserData(AnalysisBean.update_start, "");
		VersionControllerActivity.increaseUpdate(gameActivity,new IncreaseUpdateListener() {
			@Override
			public void updateFinish(int updateVersionCode, String downloadResourcePath) {
				updateSuccess = true;
				platfomSDK.setRunningVersion(updateVersionCode);
				platfomSDK.setDownloadResourcePath(downloadResourcePath);
				platfomSDK.sendUserData(AnalysisBean.update_success, "");
			}

			@Override
			public void updateError() {
			}
		});
	}

	/**
	 *  重写该函数通过glSurfaceView.xxxx设置GLsurfaceView
	 * @return：返回一个Cocos2dxGLSurfaceView
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.i(TAG, "执行了onCreateView方法");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		
		// RGB565，无透明通道，16位深度，8位模板缓冲
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i(TAG, "执行了onStart");
		platfomSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "执行了onResume : cocos2dxInit = " + cocos2dxInit + " ,updateSuccess = " + updateSuccess);
		// Starts the engine at most once per instance: it needs the engine not yet started and a
		// finished update; the loading dialog is closed after a fixed 3000 ms, not when loading
		// ends.
		if (!cocos2dxInit && updateSuccess) {
			cocos2dxInit();

			//启动loading框
			LoadingDialog.showLoadingDialog(gameActivity);
			
			//延时消除loading框
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					LoadingDialog.stopLoadingDialog();
				}
			}, 3000);		
			
		}
		
		if (m_videoView != null)  {
			m_videoView.resume();
		}
		
		platfomSDK.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(TAG, "执行了onPause");
		
		if (m_videoView != null)  {
			m_videoView.pause();
		}
		
		platfomSDK.onPause();

		// Clearing here means doPay stays true only until the activity next pauses after a
		// recharge request.
		doPay = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(TAG, "执行了onStop");
		platfomSDK.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i(TAG, "执行了onRestart");
		platfomSDK.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "执行了onDestroy");

		// Reset so that a later instance of this activity starts the engine again in onResume.
		cocos2dxInit = false;
		
		platfomSDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "执行了onActivityResult");
		platfomSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.i(TAG, "执行了onBackPressed");
		platfomSDK.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i(TAG, "执行了onConfigurationChanged");
		platfomSDK.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i(TAG, "执行了onNewIntent");
		platfomSDK.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i(TAG, "执行了onSaveInstanceState");
		platfomSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.i(TAG, "执行了onRestoreInstanceState");
		platfomSDK.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i(TAG,"执行了onWindowFocusChanged");
		platfomSDK.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			//隐藏虚拟导航键
			SettingUtil.hideBottomUIMenu(this);
		}

	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		LogUtil.i(TAG, "执行了onWindowAttributesChanged");
		// The only lifecycle forwarder here that checks platfomSDK for null before calling it.
		if (platfomSDK != null)
			platfomSDK.onWindowAttributesChanged(params);
	}

	// 权限获取相关
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i(TAG, "执行了onRequestPermissionsResult");
		platfomSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void finish() {
		// Also reached from the privacy refusal and the deep-link back press, so the SDK hears
		// about the exit in each of those paths.
		super.finish();
		LogUtil.i(TAG, "执行了finish");

		//通知SDK，已经退出游戏
		platfomSDK.exitGameSuccess();
	}

	/**
	 * This and the bridge methods below are called from the game side and post the SDK call to the
	 * UI thread.
	 */
	public void gameStartFinish() {
		LogUtil.i(TAG, "执行了gameStartFinish");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.gameStartFinish();
			}
		});
	}

	public boolean userSDK() {
		LogUtil.i(TAG, "执行了userSDK");
		// Reports game_start, then returns the SDK's own answer.
		platfomSDK.sendUserData(AnalysisBean.game_start, "");
		return platfomSDK.userSDK();
	}

	/** 获取openID */
	public String getOpenID() {
		LogUtil.i(TAG, "执行了getOpenID");
		return platfomSDK.getOpenid();
	}

	/** 获取token */
	public String getToken() {
		LogUtil.i(TAG, "执行了getToken");
		return platfomSDK.getToken();

	}

	/** 获取时间戳 */
	public String getTimeStamp() {
		LogUtil.i(TAG, "执行了getTimeStamp");
		return platfomSDK.getTimeStamp();
	}

	/** 弹出登陆框 */
	public void PlatformLogin(final boolean autoLogin) {
		LogUtil.i(TAG, "执行了PlatformLogin");
		// login_start is reported on the calling thread before the login itself is posted.
		platfomSDK.sendUserData(AnalysisBean.login_start, "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.login(autoLogin);
			}
		});
	}

	/** 登陆服务器 */
	public void PlatformLoginServer(final String gameParams) {
		LogUtil.i(TAG, "执行了PlatformLoginServer");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.loginServer(gameParams);
			}
		});

	}

	/** 充值 */
	public void rechargeFixedGem(final String rechargeString) {
		LogUtil.i(TAG, "执行了rechargeFixedGem");
		// Set on the calling thread before the recharge is posted; onPause later clears it.
		doPay = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.recharge(rechargeString);
			}
		});

	}

	/** 升级 */
	public void PlatformLevelUp(final int level) {
		LogUtil.i(TAG, "执行了PlatformLevelUp");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.updateLevel(level);
			}
		});

	}

	/** 更新昵称 */
	public void PlatformUpdateNickName(final int playerId, final String playerName) {
		LogUtil.i(TAG, "执行了PlatformUpdateNickName");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.updateNickName(playerId, playerName);
			}
		});

	}

	/** 充值界面回调 */
	public void PlatformRechargeResult(final boolean isSuccess, final String money) {
		LogUtil.i(TAG, "执行了PlatformRechargeResult");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.rechargeResult(isSuccess, money);
			}
		});

	}

	/** 充值界面回调 */
	public void rechargeResultCallback(final int resultCode, final String msg, final int recharge) {
		LogUtil.i(TAG, "执行了rechargeResultCallback");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.rechargeResult(resultCode, msg, recharge);
			}
		});

	}

	/** 分享界面 */
	public void shareGame(final String title, final String url, final String explain, final String coverUrl,final String targetUrl) {
		LogUtil.i(TAG, "执行了shareGame");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.shareGame(title, url, explain, coverUrl,targetUrl);
			}
		});

	}

	/** 切换账号 */
	public void changeAccount() {
		LogUtil.i(TAG, "执行了changeAccount");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.changeAccount();
			}
		});

	}

	/** 清除缓存登陆信息，直接弹出登陆界面 */
	public void clearPlatformLoginInfo() {
		LogUtil.i(TAG, "执行了clearPlatformLoginInfo");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.clearPlatformLoginInfo();
			}
		});

	}

	/** 退出游戏回调 */
	public void PlatformExitGame() {
		LogUtil.i(TAG, "执行了PlatformExitGame");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.exitGame();
			}
		});

	}

	/** 是否显示平台退出界面 */
	public boolean showExitGameAlert() {
		LogUtil.i(TAG, "执行了showExitGameAlert");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.showPlatformExitView();
			}
		});

		// The exit view is posted to the UI thread, but this check runs at once on the caller's
		// thread; when the SDK has no exit view, exit success is reported immediately, and a
		// second showPlatformExit call supplies the return value.
		if (platfomSDK.showPlatformExit() == false) {
			platfomSDK.exitGameSuccess();
		}

		return platfomSDK.showPlatformExit();
	}

	public void openSDKFacebook() {
		platfomSDK.openSDKFacebook();
	}

	public void openSDKOperat() {
		platfomSDK.openSDKOperat();
	}

	/**
	 * 更新网络热更
	 * 
	 * @param url
	 */
	public void updateVersion(final String url) {
		LogUtil.i(TAG, "执行了updateVersion,url = " + url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UpdateManger manger = new UpdateManger(gameActivity);
				manger.updatePackage(url);
			}
		});
	}

	/**
	 * 弹出webView
	 * 
	 * @param urlString
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 */
	public void openWebView(final String urlString, final int left, final int top, final int width, final int height) {
		LogUtil.i(TAG, "执行了openWebView,webUrl = " + urlString + " ,x = " + left + " ,y = " + top + " ,width = " + width
				+ " ,height = " + height);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// One web view is reused across calls until removeWebView drops it.
				if (loadWebView == null) {
					loadWebView = new LoadWebView(gameActivity);
				}
				loadWebView.loadWebView(urlString, left, top, width, height);
			}
		});
	}

	//移除WebView
	public void removeWebView() {
		LogUtil.i(TAG, "执行了removeWebView");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dropping the reference makes the next openWebView build a fresh view and stops
				// onKeyDown routing keys to the old one.
				loadWebView.cleanWebView();
				loadWebView = null;
			}
		});
	}

	/**
	 *
	 * 打开视频的方法
	 */
	public void playVideo(final String movieName){
		LogUtil.i(TAG, "执行了playVideo,movieName = " + movieName);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// A video still showing gives way to the new one.
				if (m_videoView != null) {
					// The old view is closed and detached but the same LoadVideoView object is
					// kept, reloaded below and attached again.
					m_skipView.closeSkipView();
					m_viewGroup.removeView(m_videoView);
				}

				//跳过视频界面 
				if (m_skipView == null) {
					m_skipView = new SkipView();
				}
				
				m_skipView.setSkipView(gameActivity, new SkipViewListener() {
					
					@Override
					public void clickSkip() {
						videoFinish();
						m_skipView.closeSkipView();
					}
				});
				//播放视频
				if (m_videoView == null) {
					m_videoView = new LoadVideoView(gameActivity);
				}		
		
				// 播放视频	
				m_videoView.loadVideoView(LoadVideoView.SOURCE_ASSETS, movieName,new VideoViewListener(){

					@Override
					public void onVideoFinish() {
						videoFinish();
						
						//移除跳过按钮
						if (m_skipView != null) {
							m_skipView.closeSkipView();
							m_skipView = null;
						}
						

					}	
				});
				
				// Attaching to the decor view draws the video above the game's GL surface.
				m_viewGroup.addView(m_videoView);
			}

		});
				
	}


	/**
	 * SDK版本号
	 * 
	 */
	public int getPlatformVersionCode() {
		LogUtil.i(TAG, "执行了getPlatformVersionCode");
		return PackageBean.getInstance(gameActivity).getVersionCode();
	}

	/** SDK版本名称 */
	public String getPlatformVersionName() {
		LogUtil.i(TAG, "执行了getPlatformVersionName");
		return PackageBean.getInstance(gameActivity).getVersionName();
	}

	public int getCurrentVersionCode() {
		LogUtil.i(TAG, "执行了getCurrentVersionCode");
		int sdkVersionCode = PackageBean.getInstance(gameActivity).getVersionCode();
		// Returns the larger of the installed package version and the running version, e.g.
		// package 5 with running 7 gives 7, running 3 gives 5.
		if (JniHelper.static_runningVersion < sdkVersionCode)
			return sdkVersionCode;
		else
			return JniHelper.static_runningVersion;
	}

	/** 获取设备的Mac地址 */
	public String GetDeviceMac() {
		LogUtil.i(TAG, "执行了GetDeviceMac");
		DeviceBean deviceBean = new DeviceBean(gameActivity);
		return deviceBean.getMac();
	}

	/** 网络状态 */
	public boolean isNetworkAvailablei() {
		LogUtil.i(TAG, "执行了isNetworkAvailablei");
		platfomSDK.sendUserData(AnalysisBean.game_check, "");
		// The SDK is notified, but its result is ignored; the answer comes only from NetworkState.
		platfomSDK.isNetworkAvailablei();
		return NetworkState.isNetworkConnect(gameActivity);
	}

	/** 网络类型 */
	public boolean isWifiAvailable() {
		LogUtil.i(TAG, "执行了isWifiAvailable");
		return NetworkState.isWifiAvailable(gameActivity);
	}

	/** 获取下载的路径 */
	public String getDiffResourcePath() {
		LogUtil.i(TAG, "执行了getDiffResourcePath");
		// Returns the static path held by JniHelper, while increaseUpdate passes the downloaded
		// path to the SDK.
		return JniHelper.static_downloadResourcePath;
	}

	public void DownloadSurplusPack() {
		LogUtil.i(TAG, "执行了DownloadSurplusPack");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			
			}
		});
	}

	/**
	 * 跳转到浏览器打开url
	 * @param url
	 */
	public void openURL(final String url){
		LogUtil.i(TAG, "执行了openURL,跳转到浏览器 : url = " + url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hands the URL to whatever activity handles ACTION_VIEW for it, typically a
				// browser.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	/**
	 * GC
	 */
	public void gameGC() {
		LogUtil.i(TAG, "gameGC");
		// Runs off the UI thread and logs memory before and after System.gc, which only requests a
		// collection.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				PrintProcessMemory.printMemoryInfo(gameActivity);
				System.gc();
				PrintProcessMemory.printMemoryInfo(gameActivity);
			}
		});
	}
	/**
	 * 游戏报错，弹出异常对话框
	 * @param crashString
	 */
	public void KOTCrash(final String crashString) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Title and button text come from string resources, and the crash text from the
				// game is shown as the message.
				String title = GetResource.getResourceString(gameActivity, "basekot_kotcrash_title");
				String buttonText = GetResource.getResourceString(gameActivity, "basekot_kotcrash_bt");
				ExectionDialog.showExectionDialog(gameActivity, title, crashString, buttonText);
			}
		});
	}

	/**
	 * 获取应用名称
	 * @return
	 */
	public String getApplicationName(){
		String applicationName = PackageBean.getInstance(this).getApkName();
		LogUtil.i(TAG,"执行了getApplicationName = "+applicationName);
		return applicationName;
	}

	/**
	 * cpp调用java的其他方法
	 * @param functionName
	 * @param params
	 */
	public String cppCallOther(String functionName,String params){
		// Only the name test1 is recognised; any other name, including null, returns an empty
		// string.
		String result = "";
		if ("test1".equals(functionName)){
			result = "执行了cppCallOther中的test1方法";
			LogUtil.i(TAG,result);
		} 
		LogUtil.i(TAG,"执行了cppCallOther = "+result);
		return result;
	}

	/**
	 * 将游戏用户协议的同意结果传给SDK
	 * @param agree
	 */
	public void gameUserAgreement(final int agree){
		LogUtil.i(TAG,"执行了gameUserAgreement : agree = "+agree);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfomSDK.gameUserAgreement(agree);
			}
		});
	}

/** 
 *  视频播放完调用cpp方法
 */
	public void videoFinish() {
		LogUtil.i(TAG, "执行了videoFinish");
		// Calling this twice (skip then natural end) does nothing the second time, because the
		// first call clears m_videoView.
		if (m_videoView != null) {
			m_viewGroup.removeView(m_videoView);
			m_videoView = null;
			// 回调
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					platfomSDK.playVideoCallback();
				}
			});
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(TAG,"执行了onKeyDown");
		
		// Until the engine has started, every key is consumed and ignored.
		if (cocos2dxInit == false)
		{
			return true;
		}

		if (loadWebView != null)
		{
			// While a web view is open, it decides how the key is handled, for example for back
			// navigation.
			return loadWebView.onKeyDown(keyCode, event);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// super runs first, so normal dispatch, including onKeyDown, happens before the back-key
		// check below.
		super.dispatchKeyEvent(event);
		Log.i(TAG, "执行了dispatchKeyEvent");

		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			LogUtil.i(TAG, "执行了dispatchKeyEvent-->onKeyDown");
			// A deep-link launch makes the first back press end the activity and the whole process
			// instead of asking the SDK.
			if (isDeeplink) {
				finish();
				System.exit(0);
			}
			return platfomSDK.dispatchKeyEvent(event.getKeyCode(), event);
		}
		// Keys other than a first back-key press report false whatever the normal dispatch
		// returned.
		return false;
	}
}
