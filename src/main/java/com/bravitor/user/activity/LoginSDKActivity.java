/*
 * Runs the account SDK's login screen and turns server replies into calls on the game's
 * YDAccountCallback. The static entry points login and realNameAuthentication store the game
 * activity, its application context and the callback in static fields and then start this
 * activity; initView sizes the window, creates the shared LoginServiceProxy bound to mainHandler
 * and sends a device activation request, and initEvent picks the first page. Network results
 * arrive on the main thread as handler message 6 and go to httpServerCallback, which saves
 * credentials to SharedPreferences, swaps fragments and reports success, error or cancel. Almost
 * all state is static, so the static page-switching methods and handler cases need an activity
 * instance to have run initView first.
 */
package com.bravitor.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravitor.common.jsbridge.MarshallableString;
import com.bravitor.common.jsbridge.ServerCallback;
import com.bravitor.common.net.JsonResult;
import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.DimenUtils;
import com.bravitor.common.util.GlobalUtils;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.PackageUtils;
import com.bravitor.common.util.ResUtils;
import com.bravitor.common.util.ScreenUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.ToastUtils;
import com.bravitor.common.util.UserInfoUtils;
import com.bravitor.common.util.YdApplicationUtil;
import com.bravitor.common.util.security.GlobalSecurityUtils;
import com.bravitor.common.util.security.MD5Utils;
import com.bravitor.user.common.BaseActivity;
import com.bravitor.user.listener.OnLoginFragmentListener;
import com.bravitor.user.listener.YDAccountCallback;
import com.bravitor.user.listener.YDAccountModel;
import com.bravitor.user.listener.YDAccountSwitchCallback;
import com.bravitor.user.net.LoginServiceProxy;
import com.bravitor.user.net.MessageType;
import com.bravitor.user.net.YdUserHttpUsage;
import com.bravitor.user.ui.AuthenticationNoticeFragment;
import com.bravitor.user.ui.BaseFragment;
import com.bravitor.user.ui.BindingFragment;
import com.bravitor.user.ui.FloatView;
import com.bravitor.user.ui.LoginFragment;
import com.bravitor.user.ui.MoregameFragment;
import com.bravitor.user.ui.RealNameFragment;
import com.bravitor.user.ui.RetrieveFragment;
import com.bravitor.user.ui.ShareFloatView;
import com.bravitor.user.ui.UserCenterWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single host for the login, retrieve, more-games, binding, real-name and notice
 * pages, and implements OnLoginFragmentListener so those pages can ask it to switch pages or exit.
 */
public class LoginSDKActivity extends BaseActivity implements OnLoginFragmentListener {
    public LoginSDKActivity() {
    }

    /**
     * Set to the newest instance in initView; goBindFragment, goAuthenticationNoticeFragment,
     * goRealNameFragment, getOrientation, toShowFloat and handler case 13 all dereference it, so
     * calling them before any instance exists throws.
     */
    private static LoginSDKActivity loginActivity;
    /**
     * True when the activity was launched by realNameAuthentication and false when launched by
     * login; initEvent reads it to open the real-name page instead of the login page.
     */
    private static boolean authentication_flag;
    /**
     * Set true once a login or registration succeeds; onDestroy calls onCancel on the game
     * callback only while it is still false, then clears it for the next launch.
     */
    private static boolean login_flag;
    /**
     * The page now shown; back handling and exit decide what to do from its type.
     */
    private BaseFragment currentFragment;

    /**
     * Holds an ActivityInfo orientation constant; the entry points set landscape, but initView
     * replaces it with the orientation of the current configuration, and every page is created
     * with this value.
     */
    public  static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //横竖屏样式
    /**
     * Game activity passed to login or realNameAuthentication; used as the parent for the
     * announcement dialog, float views, the user center view and saved account images.
     */
    private static Activity mActivity;
    /**
     * Application context of mActivity, used for toasts and string lookups from static code;
     * logout fills it in when no entry point has run yet.
     */
    private static Context mContext;
    /**
     * Receives onSuccess, onError, onResult and onCancel; it is null until an entry point stores
     * one.
     */
    private static YDAccountCallback mYDAccountCallback; //对外回调

    /**
     * Callback type codes passed as the first argument of onSuccess and onError so the game can
     * tell which flow produced the result.
     */
    public static final int CALLBACK_TYPE_LOGIN = 0; //接口类型：登录
    public static final int CALLBACK_TYPE_REGISTER = 1; //接口类型：普通注册
    public static final int CALLBACK_TYPE_RETRIEVE = 2; //接口类型： 找回密码
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3; //接口类型： 快速注册

    /**
     * Page instances below are created lazily by startFragment and then reused, so each keeps the
     * orientation it was first built with.
     */
    private LoginFragment mLoginFragment; //登录UI界面Fragment
    private RetrieveFragment mRetrieveFragment; // 找回密码UI界面Fragment
    private MoregameFragment mMoregameFragment; // 更多游戏UI界面Fragment
    private BindingFragment mBindingFragment; // 绑定手机UI界面Farrment
    private AuthenticationNoticeFragment mAuthenticationNoticeFragment;
    /**
     * Created in initView and shown or cleared through handler cases 1 and 0.
     */
    private static UserCenterWebView mUserCenterWebView; // 游戏会员中心悬浮WebView
    /**
     * At most one float view is kept; toShowFloat replaces it and handler cases 7 and 12 destroy
     * it.
     */
    private static FloatView mFloatViewInstance; // 悬浮窗口逻辑处理实例
    /**
     * Created or destroyed by the SHARE result depending on the server's share switch.
     */
    private static ShareFloatView mShareFloatViewInstance; //分享游戏悬浮窗逻辑处理实例

    /**
     * Set true only in initView after mServiceProxy exists, so bindGameUserId and reBindGameUserId
     * never call a null proxy.
     */
    private static boolean isInitSuccess; // 判断sdk初始化是否成功的标志位
    /**
     * Stored for other code to fetch through getSwitchUserCallback; this class never invokes it.
     */
    private static YDAccountSwitchCallback mYDAccountSwitchCallback;

    @Override
    public void initView() {
        // Registers the same back rules as onBackPressed with the dispatcher, so back presses
        // delivered through either path behave the same.
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back is ignored entirely unless the stored flag LOGIN_CAN_BACK is true; it
                // defaults to false.
                if(!SharedPreferencesUtil.getBooleanValue("LOGIN_CAN_BACK",false)){
                    return;
                }
                // From the login page back closes the activity; on the real-name and binding pages
                // it does nothing, so the user must finish them; any other page goes back to the
                // cached login page.
                if(currentFragment instanceof LoginFragment){
                finish();
                }else if(currentFragment instanceof RealNameFragment) {

                }else if(currentFragment instanceof BindingFragment) {

                }else{
                    startFragment(mLoginFragment);
                }
            }
        });

        // The orientation is read from the configuration the activity was created with, so only
        // landscape or portrait can result here; the window feature request that follows must come
        // before setContentView, which Android requires.
        Configuration configuration = getResources().getConfiguration();
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Publishes this instance for the static page-switching methods and the handler.
        loginActivity = this;
        if(configuration.orientation ==  Configuration.ORIENTATION_LANDSCAPE){
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else{
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Full screen is set before the content view is attached, then the orientation is locked
        // to the value just derived.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
        GlobalUtils.setScreenOrientation(this, orientation);
        setContentView(ResUtils.getLayout("yd_activity_login"));
        // Passes scale factors to GlobalUtils.setDisplayPartams: 0.85 and 0.65 in landscape, 0.9
        // in portrait, and the default overload for any other value.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            GlobalUtils.setDisplayPartams(this, 0.85, 0.65);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            GlobalUtils.setDisplayPartams(this, 0.9);
        } else {
            GlobalUtils.setDisplayPartams(this);
        }
        // The user center view is built on the game activity held in mActivity, not on this
        // activity, and is handed mainHandler so it can post messages to it.
        mUserCenterWebView = UserCenterWebView.getInstance(mActivity, mainHandler);
        mUserCenterWebView.setOrientation(orientation);
        // The proxy is static and shared; its results are handled by mainHandler, whose case 6
        // routes them to httpServerCallback.
        mServiceProxy = LoginServiceProxy.getInstance(mainHandler);
        // Marks the proxy as ready for the static game-binding methods.
        isInitSuccess = true;
        //监测签名值与后台是否一致
        String localSign = PackageUtils.getSign();
        String package_name = YdApplicationUtil.getPackageName();
        // Builds the device activation request with platform code 2, the package name and the
        // signature from PackageUtils; its reply is handled by the DEVICE_ACTIVE branch, which
        // sets YdAccount.isInitSucc.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("packageName", package_name);
            jsonObject.put("sign", localSign);
            mServiceProxy.deviceActive(jsonObject.toString());
        } catch (JSONException e) {
            // If building the JSON fails the error is only logged and no activation request is
            // sent.
            Log.e("YD","exception",e);

        }
        // Stops any running heartbeat countdown and then resets the heartbeat interval to 2000, so
        // a new session does not inherit the previous timer.
        if(HeartBeatReport.countDownTimer !=null) {
            HeartBeatReport.countDownTimer.cancel();
            Log.e("YD","countDownTimer.cancel");
        }
        //重置心跳时间间隔
        HeartBeatReport.interval = 2000;

    }


    /**
     * Signs the string appID&json&ext with the open key, then URL-encodes json, ext and sign; the
     * signature is computed over the raw values, so for appID a1, json {} and ext e the signed
     * text is a1&{}&e.
     */
    public Map<String, Object> buildRequestBody(String postJson) {
        String ext = PackageUtils.buildExt();
        String originSign = AccountUtils.getAPPID() + "&" + postJson + "&" + ext;
        String sign = GlobalSecurityUtils.getSign(originSign, GlobalUtils.getOpenKey());
        Map<String, Object> postParam = new HashMap<String, Object>();
        postParam.put("appID", AccountUtils.getAPPID());
        postParam.put("json", ObjectUtil.urlEncode(postJson));
        postParam.put("ext", ObjectUtil.urlEncode(ext));
        postParam.put("sign", ObjectUtil.urlEncode(sign));
        return postParam;
    }


    /**
     * Required by BaseActivity; there is nothing to load here.
     */
    @Override
    public void initData() {
    }

    /**
     * Chooses the first page and is also run again by handler case 13 to return to that page after
     * a non-forced exit.
     */
    @Override
    public void initEvent() {

        if (authentication_flag) {
            // A heartbeat timeout opens the real-name page in mode 1 exactly once, since the flag
            // is cleared right after; otherwise mode 0 is used.
            if (HeartBeatReport.TIMEOUT_FLAG) {
                goRealNameFragment(1);
                HeartBeatReport.TIMEOUT_FLAG = false;
            } else {
                goRealNameFragment(0);
            }

        } else {
            // The new instance only marks the type; startFragment swaps in the cached
            // mLoginFragment, creating it on first use.
            startFragment(LoginFragment.newInstance(orientation));
        }
    }
    /**
     * 登录
     */
    public static void login(Activity activity, String appID, String openKey, YDAccountCallback loginCallback) {
        // Stores the app ID, open key, game activity, context and callback in static fields before
        // startActivity, because the activity is created later and initView and httpServerCallback
        // read them; clearing authentication_flag makes initEvent open the login page.
        authentication_flag = false;
        // Resource lookups through ResUtils use this package name, so it has to be set before the
        // activity inflates its layout.
        ResUtils.setPkgName("com.bravitor.user.basic");
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        // The landscape value put in the extra is replaced in initView by the orientation of the
        // actual configuration.
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        intent.putExtra("orientation", orientation);
        AccountUtils.setAPPID(appID);
        AccountUtils.setOpenKey(openKey);
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mYDAccountCallback = loginCallback;

        //初始化ScreenUtils
        ScreenUtils.initScreenUtils(mContext);

        mActivity.startActivity(intent);
        // If a previous session is still marked logged in, a logout event is reported when a new
        // login screen is opened.
        if(SharedPreferencesUtil.getBooleanValue("login_status", false)){
            YdUserHttpUsage.onEventLogout();
        }
    }

    //服务端认证
    public static void realNameAuthentication(Activity activity,YDAccountCallback callback) {
        // Same launch path as login but sets authentication_flag so initEvent opens the real-name
        // page; the app ID, open key and ResUtils package name are not set here, so the values
        // from an earlier login call stay in effect.
        authentication_flag = true;
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; //登录页面默认横屏
        intent.putExtra("orientation", orientation);
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mYDAccountCallback = callback;
        // 初始化ScreenUtils
        ScreenUtils.initScreenUtils(mContext);
        mActivity.startActivity(intent);
    }

    //返回对外回调
    public static YDAccountCallback getLoginCallback() {
        // Returns whichever callback the last entry point stored, or null if none has run.
        return mYDAccountCallback;
    }

    //显示悬浮窗口
    public void toShowFloat(){
        // Destroys any existing float view before creating a new one, so only one is shown, then
        // requests the share settings and the announcement, which come back through the SHARE and
        // ANNOUNCEMENT branches of httpServerCallback.
        if (mFloatViewInstance != null) {
            mFloatViewInstance.destroy();
            mFloatViewInstance = null;
        }
        mFloatViewInstance = FloatView.getInstance(mContext, mActivity, mainHandler);
        mServiceProxy.toShare();  //得到分享UI的一些配置数据
        //检查公告
        mServiceProxy.getAnnouncement();
    }

    //返回当前配置的屏幕方向
    public static int getOrientation() {
        // Returns a Configuration orientation constant, not the ActivityInfo constant kept in the
        // orientation field, and needs loginActivity to be set.
        Configuration configuration = loginActivity.getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Lifecycle hook for the game; it does nothing.
     */
    public static void pause(Activity activity) {
    }

    /**
     * Lets the game refresh the heartbeat interval when it resumes.
     */
    public static void resume(Activity activity) {
        //获取各个节点值 并修改 心跳上报时间间隔
        HeartBeatReport.toGetTimeInterval();
    }

    /**
     * Lifecycle hook for the game; results are ignored.
     */
    public static void gameActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 绑定游戏用户id
     * @param gameUserId 游戏用户id
     */
    public static boolean bindGameUserId(String gameUserId) {
        // Returns true when the bind request has been sent, not when binding succeeded; it returns
        // false before init, when not logged in, when cur_account is empty, or when the stored
        // account JSON cannot be parsed.
        if (!isInitSuccess) {
            return false;
        }
        try {
            boolean loginStatus = SharedPreferencesUtil.getBooleanValue("login_status", false);
            if (loginStatus) {
                String curLogined = SharedPreferencesUtil.getStringValue("cur_account", "");
                if (curLogined.equals("")) {
                    return false;
                }
                // userName and uid come from the cur_account record written by
                // saveUserInfoInLogin; missing keys give empty strings through optString.
                JSONObject knownLoginInfo = new JSONObject(curLogined);
                String userName = knownLoginInfo.optString("userName");
                String uid = knownLoginInfo.optString("uid");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", userName);
                jsonObject.put("uid", uid);
                jsonObject.put("gameUid", gameUserId);
                // A failed reply is saved under bind_game_info by the BIND_GAME_USERID branch, so
                // reBindGameUserId can resend it later.
                mServiceProxy.bindGameUserId(jsonObject.toString());
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 从网络出错等因素中回来，调用此方法重新调用上次出错未调用成功的游戏绑定接口
     */
    public static void reBindGameUserId() {
        // Resends the exact JSON saved by a failed bind request; an empty value means nothing is
        // pending. It also runs after every successful login.
        if (!isInitSuccess) {
            return;
        }
        String bindInfo = SharedPreferencesUtil.getStringValue("bind_game_info", "");
        if (bindInfo.equals("")) {
            return;
        }
        mServiceProxy.bindGameUserId(bindInfo);
    }

    /**
     * 注册切换账号回调
     */
    public static void registerSwitchUserCallback(YDAccountSwitchCallback switchUserCallback) {
        // Only one switch callback is kept; a later call replaces the earlier one.
        mYDAccountSwitchCallback = switchUserCallback;
    }

    /**
     * 获取切换账号回调
     *
     * @return YDAccountSwitchCallback
     */
    public static YDAccountSwitchCallback getSwitchUserCallback() {
        return mYDAccountSwitchCallback;
    }

    /**
     * 用户主动注销退出账号
     */
    public static void logout(Activity activity) {
        // Falls back to the given activity's context when no entry point has run, so the
        // preference helpers and the handler can still be used.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        // With the default {} the uid is empty and the key becomes auto_logined_, so the automatic
        // login flag of a real account is cleared only when cur_account holds a uid.
        String userInfo_String = SharedPreferencesUtil.getStringValue("cur_account", "{}");
        try {
            JSONObject userInfo = new JSONObject(userInfo_String);
            String uid = userInfo.optString("uid");
            SharedPreferencesUtil.setBooleanValue("auto_logined_" + uid, false);
        } catch (JSONException e) {
            Log.e("YD","exception",e);
        }
        YdUserHttpUsage.onEventLogout();
        HeartBeatReport.interval = 2000;
        // Message 7 runs on the main thread, destroys the float view and clears login_status;
        // cur_account itself is left as it is.
        mainHandler.sendEmptyMessage(7);
    }

    /**
     * Uses the same rules as the dispatcher callback registered in initView.
     */
    @Override
    public void onBackPressed() {
        if(!SharedPreferencesUtil.getBooleanValue("LOGIN_CAN_BACK",false)){
            return;
        }
        if(currentFragment instanceof LoginFragment){
            finish();
        }else if(currentFragment instanceof RealNameFragment) {

        }else if(currentFragment instanceof BindingFragment) {

        }else{
            startFragment(mLoginFragment);
        }
    }
    /**
     * 启动 UI Fragment
     *
     * @param fragment ui Fragment
     */
    @Override
    public void startFragment(Fragment fragment) {
        // The argument mostly selects a type: for the five known page types the cached instance is
        // used, built on first use with the current orientation and wired to this listener and
        // mainHandler. Any other fragment is shown as passed while currentFragment stays
        // unchanged.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if(fragment instanceof LoginFragment){
            //登录页面初始化
            if (mLoginFragment == null) {
                mLoginFragment = LoginFragment.newInstance(orientation);
                mLoginFragment.setOnLoginFragmentListener(this);
                mLoginFragment.setMainHandler(mainHandler);
            }
            fragment = mLoginFragment;
            currentFragment = mLoginFragment;
        }else  if(fragment instanceof BindingFragment){
            //绑定手机页面
            if (mBindingFragment == null) {
                mBindingFragment = BindingFragment.newInstance(orientation);
                mBindingFragment.setOnLoginFragmentListener(this);
                mBindingFragment.setMainHandler(mainHandler);
            }
            fragment = mBindingFragment;
            currentFragment = mBindingFragment;
        }else if(fragment instanceof MoregameFragment){
            //更多游戏页面
            if (mMoregameFragment == null) {
                mMoregameFragment = MoregameFragment.newInstance(orientation);
                mMoregameFragment.setOnLoginFragmentListener(this);
                mMoregameFragment.setMainHandler(mainHandler);
            }
            fragment = mMoregameFragment;
            currentFragment = mMoregameFragment;
        }else if(fragment instanceof RetrieveFragment){
            //找回密码页面
            if (mRetrieveFragment == null) {
                mRetrieveFragment = RetrieveFragment.newInstance(orientation);
                mRetrieveFragment.setOnLoginFragmentListener(this);
                mRetrieveFragment.setMainHandler(mainHandler);
            }
            fragment = mRetrieveFragment;
            currentFragment = mRetrieveFragment;
        }else if(fragment instanceof AuthenticationNoticeFragment){
            //实名认证提示页面
            if (mAuthenticationNoticeFragment == null) {
                // The cached notice page is built with empty login info, unlike
                // goAuthenticationNoticeFragment, which passes the login response.
                mAuthenticationNoticeFragment = AuthenticationNoticeFragment.newInstance("");
                mAuthenticationNoticeFragment.setOnLoginFragmentListener(this);
                mAuthenticationNoticeFragment.setMainHandler(mainHandler);
            }
            fragment = mAuthenticationNoticeFragment;
            currentFragment = mAuthenticationNoticeFragment;
        }
        // The proxy is told the current page before the swap is committed.
        mServiceProxy.setCurFragment(currentFragment);
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // for example when a network reply arrives while in the background; the change can then be
        // lost on restore.
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), fragment).commitAllowingStateLoss();
    }

    /**
     * 需要显示绑定手机Fragment页面
     */
    private static boolean needBindingPhoneFragment() {
        // One-shot flag: the first call returns true and stores false, later calls return false;
        // for example the first login without a phone number opens the binding page and the next
        // one does not.
        boolean isShowBindingFragment = SharedPreferencesUtil.getBooleanValue("is_show_bindphone", true);
        if (isShowBindingFragment) {
            SharedPreferencesUtil.setBooleanValue("is_show_bindphone", false);
        }
        return isShowBindingFragment;
    }

    /**
     * 启动 BindingFragment页面
     *
     */
    public static void goBindFragment() {
        // Always builds a new binding page instead of reusing mBindingFragment, and needs
        // loginActivity to be set.
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BindingFragment bindFragment = BindingFragment.newInstance(orientation);
        bindFragment.setOnLoginFragmentListener(loginActivity);
        bindFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = bindFragment;
        mServiceProxy.setCurFragment(bindFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), bindFragment).commitAllowingStateLoss();
    }

    /**
     * loginInfo is the raw login response JSON, passed on to the notice page.
     */
    public static void goAuthenticationNoticeFragment(String loginInfo) {
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AuthenticationNoticeFragment authenticationNoticeFragment = AuthenticationNoticeFragment.newInstance(loginInfo);
        authenticationNoticeFragment.setOnLoginFragmentListener(loginActivity);
        authenticationNoticeFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = authenticationNoticeFragment;
        mServiceProxy.setCurFragment(authenticationNoticeFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), authenticationNoticeFragment).commitAllowingStateLoss();
    }
    /**
     * 启动 RealNameFragment页面
     */
    public static void goRealNameFragment(int mode) {
        // Mode 1 is used after a heartbeat timeout and 0 otherwise, as chosen in initEvent; a new
        // page is built on each call.
        FragmentManager fragmentManager = loginActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RealNameFragment realNameFragment = RealNameFragment.newInstance(mode);
        realNameFragment.setOnLoginFragmentListener(loginActivity);
        realNameFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = realNameFragment;
        mServiceProxy.setCurFragment(realNameFragment);
        fragmentTransaction.replace(ResUtils.getId("yd_activity_login_content"), realNameFragment).commitAllowingStateLoss();
    }

    /**
     * 退出 LoginSDKActivity
     *
     * @param isUIForce 是否为强制退出退出
     */
    @Override
    public void exit(boolean isUIForce) {
        // The login page always closes the activity; any other page closes it only when forced,
        // otherwise message 13 runs initEvent again to show the first page.
        if(currentFragment instanceof LoginFragment){
            finish();
        } else{
            if (isUIForce) {
                finish();
            } else {
                mainHandler.sendEmptyMessage(13);
            }
        }
    }

    /**
     * 将结果转交给 LoginFragment 处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the login page; if none exists yet a new one is made, but that instance is
        // neither attached nor given a listener here.
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(orientation);
        }
        mLoginFragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 保存用户信息和密码（密码只存 MD5）
     */
    private static void saveUserInfoInLogin(JsonResult jsonResult) {
        // Merges the login result into the account_password map keyed by uid and mirrors the
        // record into cur_account. A new uid gets a full record with the MD5 of the request
        // password and isQR set to 1 only for caller quickRegist.
        try {
            //获取发送请求的JSON
            JSONObject jsonRequstData = jsonResult.getRequestData();
            //获取返回的JSON
            JSONObject jsonContent = new JSONObject((String) jsonResult.getData());
            String userName = jsonContent.optString("userName");
            String tel = jsonContent.optString("tel");
            String token = jsonContent.optString("token");
            String uid = jsonContent.optString("uid");  //用户内部uid
            String caller = jsonResult.getCaller();
            if (jsonRequstData != null) {
                String accountInfoMapStr = SharedPreferencesUtil.getStringValue("account_password", "{}");
                JSONObject saveJsonObj = new JSONObject(accountInfoMapStr);
                // A null result means this uid has never been saved, which selects the new-record
                // branch.
                JSONObject loginedJsonObj = saveJsonObj.optJSONObject(uid);

                String passwd = jsonRequstData.optString("passwd");
                long logintime = System.currentTimeMillis();
                if (loginedJsonObj == null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("passwd", MD5Utils.md5(passwd));
                    jsonObject.put("tel", tel);
                    jsonObject.put("token", token);
                    jsonObject.put("userName", userName);
                    jsonObject.put("uid", uid);
                    jsonObject.put("loginTime", logintime);
                    //是否是快速注册   1为快速注册  0为其它注册
                    if(caller!=null&& caller.equals("quickRegist")) {
                        jsonObject.put("isQR",  1);
                    }else{
                        jsonObject.put("isQR",  0);
                    }
                    jsonObject.put("caller",caller);
                    saveJsonObj.put(uid, jsonObject);
                    SharedPreferencesUtil.setStringValue("cur_account", jsonObject.toString());
                    SharedPreferencesUtil.setJsonValue("account_password",uid,jsonObject);
                } else {
                    // Register, quick register and retrieve always replace the stored hash; a
                    // plain login replaces it only if the request password equals neither the
                    // stored value nor its MD5, for example stored md5(abc) with login abc keeps
                    // it, login xyz stores md5(xyz).
                    if(caller!= null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))) {
                        loginedJsonObj.put("passwd", MD5Utils.md5(passwd));
                    } else if (caller!=null && caller.equals("login")){
                        String storedPasswd = loginedJsonObj.optString("passwd");
                        if(!passwd.equals(storedPasswd) && !storedPasswd.equals(MD5Utils.md5(passwd))){
                            loginedJsonObj.put("passwd", MD5Utils.md5(passwd));
                        }
                    }
                    // Username, phone, token and login time always take the newest server values.
                    loginedJsonObj.put("userName", userName); // 以新注册或登录的用户名为准
                    loginedJsonObj.put("tel", tel);
                    loginedJsonObj.put("token", token);
                    loginedJsonObj.put("loginTime", logintime);
                    saveJsonObj.put(uid, loginedJsonObj);
                    SharedPreferencesUtil.setStringValue("cur_account", loginedJsonObj.toString());
                    SharedPreferencesUtil.setJsonValue("account_password",uid,loginedJsonObj);
                }
                //存缓存标志
                SharedPreferencesUtil.setBooleanValue("login_status", true);
            }
            // The map is read back after the writes above and copied to the user info file, which
            // also happens when there was no request data.
            String content = SharedPreferencesUtil.getStringValue("account_password", "{}");
            UserInfoUtils.writeTxtToFile(content, UserInfoUtils.getUserInfoPath(mActivity), "y_uid");
        } catch (JSONException e) {
            Log.e("YD","exception",e);
        }
    }

    /**
     * 解析错误信息
     *
     * @param defaultErrorMsg 默认错误信息
     */
    private static String parseErrorMsg(JsonResult jsonResult, String defaultErrorMsg) {
        // The server message replaces the default only on failure and only when it is not empty; a
        // failed result with an empty message gives the default text.
        String errorMsg = defaultErrorMsg;
        if (!jsonResult.isSuccess()){
            String msg = jsonResult.getMessage();
            if ((msg != null) && (!msg.equals("")))
                errorMsg = msg;
        }
        return errorMsg;
    }

    /**
     * Dispatches on the result type. LOGIN, REGIST, RETRIEVE, QUICK_REGIST and unknown types fall
     * through to the final game callback; all other types return early. A JSONException anywhere
     * stops the rest of the handling, including that callback.
     */
    private static void httpServerCallback(Message msg) {
        try {
            if (msg.obj instanceof JsonResult) {
                JsonResult jsonResult = (JsonResult) msg.obj;
                int triggerType = jsonResult.getType();
                String caller = jsonResult.getCaller();
                String callResultData = (String) jsonResult.getData();
                // 回调给游戏的接口类型
                int callbackType;

                // A failed login shows a toast only when the user started it from the login form,
                // caller login, and always clears the auto_logining flag.
                if (triggerType == MessageType.LOGIN) { // 登录
                    //判断是否登录成功
                    if (!jsonResult.isSuccess() || callResultData == null || callResultData.equals("")){
                        if(caller.equals("login")) {
                            String errorMsg = parseErrorMsg(jsonResult, mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login")));
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        SharedPreferencesUtil.setBooleanValue("auto_logining", false);
                    }else {
                        // Credentials are saved first so cur_account is current before the float
                        // view and the later game-binding retry read it.
                        saveUserInfoInLogin(jsonResult);
                        loginActivity.toShowFloat();//判断是否需要提示，显示
                        JSONObject loginInfo = new JSONObject(callResultData);
                        Log.e("YD","loginInfo received");
                        String tel =  loginInfo.optString("tel");
                        String userName = loginInfo.optString("userName");
                        String uid =  loginInfo.optString("uid");
                        // Age, the identity switch, authentication state and anti-addiction switch
                        // are kept for the heartbeat and real-name logic.
                        HeartBeatReport.age = loginInfo.optInt("age");
                        int authState = loginInfo.optInt("authState");
                        //初始化防沉迷数据
                        boolean identitySwitch = loginInfo.optBoolean("identitySwitch");
                        int antiAddictionSwitch = loginInfo.optInt("antiAddictionSwitch");
                        SharedPreferencesUtil.setBooleanValue("identitySwitch",identitySwitch);
                        SharedPreferencesUtil.setIntValue("authState",authState);
                        SharedPreferencesUtil.setIntValue("antiAddictionSwitch",antiAddictionSwitch);
                        int identityBoxSwitch = loginInfo.optInt("identityBoxSwitch");
                        // The welcome toast is shown only for a login started from the form, not
                        // for logins that follow a registration.
                        if(caller.equals("login")) {
                            String loginWelcomeTip = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                            String comebackTip = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                            ToastUtils.showLong(mContext, loginWelcomeTip + userName + comebackTip);
                        }
                        login_flag = true;

                        // With identitySwitch on and authState 0, both identityBoxSwitch 1 and 0
                        // open the notice page; any other identityBoxSwitch value, such as 2, goes
                        // on to the phone binding check.
                        if(identitySwitch && identityBoxSwitch ==1 && authState == 0){
                            goAuthenticationNoticeFragment(callResultData);
                        }else if(identitySwitch && identityBoxSwitch ==0 && authState == 0){
                            goAuthenticationNoticeFragment(callResultData);
                        }else{

                            // A user without a phone number is sent to the binding page once;
                            // otherwise the activity of the page stored in the message bundle
                            // under activity is closed.
                            if ((tel == null || tel.equals("")) && needBindingPhoneFragment()) {
                                goBindFragment();
                            } else {
                                BaseFragment fragment = (BaseFragment) msg.getData().getSerializable("activity");
                                if(fragment!=null && fragment.getActivity()!=null) {
                                    fragment.getActivity().finish();
                                }
                            }
                        }

                        // Retries any game binding that failed earlier now that a login exists.
                        reBindGameUserId();
                    }
                    callbackType = CALLBACK_TYPE_LOGIN;
                } else if (triggerType == MessageType.REGIST) { // 普通注册
                    // A successful registration logs in straight away with the request's
                    // credentials and caller register; that login's reply returns later as a LOGIN
                    // result. The account and recovery code image is saved unless loginType is 0.
                    if (jsonResult.isSuccess()) {
                        JSONObject jsonReq = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", jsonReq.optString("userName"));
                        jsonObject.put("passwd", jsonReq.optString("passwd"));
                        String registWelcomeTip = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
                        ToastUtils.showLong(mContext, registWelcomeTip);
                        mServiceProxy.login(jsonObject.toString(),"register");
                        // getString and getInt throw if a key is missing, which stops the handling
                        // and skips the game callback.
                        String userString = "账号：" + jsonReq.getString("userName");
                        String passwordString = "恢复码：" + jsonReq.getString("passwd");
                        if(jsonReq.getInt("loginType")!=0) {
                            UserInfoUtils.saveUserInfoBitmap(mActivity, userString, passwordString);
                        }

                        // Set before the follow-up login finishes, so closing the activity now
                        // does not report a cancel.
                        login_flag = true;
                    } else {
                        String errorMsg = parseErrorMsg(jsonResult, mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist")));
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                    callbackType = CALLBACK_TYPE_REGISTER;
                } else if (triggerType == MessageType.RETRIEVE) { // 找回密码
                    // After a successful retrieve, cur_account is reset to {} and exit(false)
                    // returns to the first page instead of closing.
                    if (jsonResult.isSuccess()) {
                        JSONObject jsonReq = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", jsonReq.getString("tel"));
                        jsonObject.put("passwd", jsonReq.getString("passwd"));
                        String retrieveSuccessTip = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_retrieving"));
                        ToastUtils.showLong(mContext, retrieveSuccessTip);
                        SharedPreferencesUtil.setStringValue("cur_account", "{}");
                        loginActivity.exit(false);
                    } else {
                        String errorMsg = parseErrorMsg(jsonResult, mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_retrieve")));
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                    callbackType = CALLBACK_TYPE_RETRIEVE;
                } else if (triggerType == MessageType.QUICK_REGIST) { // 快速注册
                    // The quick login control on the sending page is turned back on whatever the
                    // outcome.
                    BaseFragment fragment = (BaseFragment) msg.getData().getSerializable("activity");
                    if(fragment instanceof LoginFragment) {
                        ((LoginFragment) fragment).enableQuickLogin();
                    }
                    // Credentials come from the response, not the request; the follow-up login
                    // uses caller quickRegist so saveUserInfoInLogin marks the account with isQR
                    // 1, and the image is always saved.
                    if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                        //获取返回流中的数据
                        JSONObject jsonReq = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", jsonReq.getString("userName"));
                        jsonObject.put("passwd", jsonReq.getString("passwd"));
                        String registWelcomeTip = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_quick_registing"));
                        ToastUtils.showLong(mContext, registWelcomeTip);
                        SharedPreferencesUtil.setBooleanValue("is_quick_register", true);
                        mServiceProxy.login(jsonObject.toString(),"quickRegist");

                        String userString = "账号：" + jsonReq.getString("userName");
                        String passwordString = "恢复码：" + jsonReq.getString("passwd");
                        UserInfoUtils.saveUserInfoBitmap(mActivity, userString, passwordString);

                        login_flag = true;
                    } else {
                        String errorMsg = parseErrorMsg(jsonResult, mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist")));
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                    callbackType = CALLBACK_TYPE_QUICK_REGISTER;
                } else if(triggerType == MessageType.BIND_GAME_USERID) { // 绑定游戏用户id
                    // Success clears the pending bind data; failure keeps the original request for
                    // reBindGameUserId.
                    if (jsonResult.isSuccess()) {
                        //清除记录在本地的绑定游戏id的json对象
                        SharedPreferencesUtil.setStringValue("bind_game_info", "");
                    } else{
                        //保存绑定信息，以便重新调用游戏绑定接口
                        JSONObject bindInfo = jsonResult.getRequestData();
                        if(bindInfo != null) {
                            SharedPreferencesUtil.setStringValue("bind_game_info", bindInfo.toString());
                        }
                    }
                    return;
                } else if (triggerType == MessageType.REALNAME) { // 实名认证

                    // The game gets the raw response through onResult before it is parsed; age and
                    // result are stored only when the response has an age key.
                    if (!jsonResult.isSuccess()) {
                        ToastUtils.showLong(mContext, jsonResult.getMessage());
                        return;
                    }else{
                        Log.e("YD","rsponseJson:" + callResultData);
                        BaseFragment fragment = (BaseFragment) msg.getData().getSerializable("activity");
                        mYDAccountCallback.onResult(callResultData);
                        if(callResultData!=null&& !callResultData.equals("")) {
                            //获取返回的JSON
                            JSONObject jsonContent = new JSONObject(callResultData);
                            if(jsonContent.has("age")) {
                                HeartBeatReport.age = jsonContent.getInt("age");
                                SharedPreferencesUtil.setIntValue("authState", jsonContent.getInt("result"));
                            }
                        }
                        if(fragment!=null && fragment.getActivity()!=null) {
                            fragment.getActivity().finish();
                        }
                    }
                    return;

                } else if (triggerType == MessageType.VERIFICATION) { // 获取验证码
                    // The server's message field is shown whether or not the result was flagged a
                    // success.
                    if(callResultData != null && !callResultData.equals("")) {
                        //获取返回的JSON
                        JSONObject jsonContent = new JSONObject(callResultData);
                        String message = jsonContent.getString("message");
                        ToastUtils.showLong(mContext, message);
                        Log.e("YD","message:" + message);
                    }else{
                        ToastUtils.showLong(mContext, "获取验证码异常");
                    }
                    return;
                } else if (triggerType == MessageType.TELRIGIST) { // 手机号注册
                    // Phone registration only starts a follow-up login with caller telRegist and
                    // returns; the game callback comes from that later LOGIN result.
                    if (!jsonResult.isSuccess() || callResultData == null || callResultData.equals("")) {
                        ToastUtils.showLong(mContext, jsonResult.getMessage());
                    } else {
                        JSONObject jsonReq = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", jsonReq.getString("userName"));
                        jsonObject.put("passwd", jsonReq.getString("passwd"));
                        String userString = "账号：" + jsonReq.getString("userName");
                        String passwordString = "恢复码：" + jsonReq.getString("passwd");
                        if(jsonReq.getInt("loginType")!=0) {
                            UserInfoUtils.saveUserInfoBitmap(mActivity, userString, passwordString);
                        }
                        mServiceProxy.login(jsonObject.toString(),"telRegist");

                        login_flag = true;
                    }
                    return;

                } else if (triggerType == MessageType.DEVICE_ACTIVE) { // 设备激活
                    // Stores the device activation result in YdAccount.isInitSucc and logs the
                    // result code.
                    if (jsonResult.isSuccess()) {
                        YdAccount.isInitSucc = true;
                        Log.e("YD","DEVICE_ACTIVE:" + jsonResult.getCode());

                    } else {
                        YdAccount.isInitSucc = false;
                        Log.e("YD","签名校验失败:" + jsonResult.getCode());
                    }
                    return;
                } else if( triggerType == MessageType.ANNOUNCEMENT) { // 公告
                    // A dialog is shown only when the announcement content is not empty; otherwise
                    // the raw data is logged.
                    if (jsonResult.isSuccess() && callResultData != null && !callResultData.isEmpty()) {
                        JSONObject jsonContent = new JSONObject(callResultData);
                        String noticeTitle = jsonContent.getString("noticeTitle");
                        String noticeContent = jsonContent.getString("noticeContent");
                        Log.e("YD","noticeContent:" + noticeContent);
                        if(!TextUtils.isEmpty(noticeContent)) {
                            createAlertDialog(noticeTitle, noticeContent);
                        }
                    }else{
                        Log.e("YD","callResultData:" + callResultData);

                    }
                    return;
                } else if (triggerType == MessageType.SHARE) { // 分享UI配置
                    // The invitation URL is saved when present; switch value 1 saves the whole
                    // response under backgroud_url and creates the share float view, any other
                    // value removes it.
                    if (jsonResult.isSuccess() && callResultData != null) {
                        JSONObject jsonContent = new JSONObject(callResultData);
                        String url = jsonContent.getString("invitationUrl");
                        int switchStatus = jsonContent.getInt("invitationSwitch");
                        if(!TextUtils.isEmpty(url)) {
                            SharedPreferencesUtil.setStringValue("download_url", url);
                        }
                        if (switchStatus == 1 ) {//分享开关
                            SharedPreferencesUtil.setStringValue("backgroud_url",callResultData);
                            mShareFloatViewInstance = ShareFloatView.getInstance(mContext,mActivity);
                        }else{
                            if (mShareFloatViewInstance != null) {
                                mShareFloatViewInstance.destroy();
                                mShareFloatViewInstance = null;
                            }
                        }
                    }
                    return;
                } else {
                    // Unknown types are reported to the game as login results.
                    callbackType = CALLBACK_TYPE_LOGIN;
                }

                //将账号信息回调给游戏
                if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                    JSONObject accountInfo = new JSONObject(callResultData);
                    YDAccountModel accountModel = new YDAccountModel();
                    String uid = accountInfo.optString("uid");
                    String userName = accountInfo.optString("userName");
                    String tel = accountInfo.optString("tel");
                    // The password is read from the response key password.
                    String password = accountInfo.optString("password");
                    int authState = accountInfo.optInt("authState");
                    String birthday = accountInfo.optString("birthday");
                    int loginType = accountInfo.optInt("loginType");
                    accountModel.setAccountName(userName);
                    accountModel.setPhoneNumber(tel);
                    accountModel.setPassword(password);
                    accountModel.setUid(uid);
                    accountModel.setAuthState(authState);
                    accountModel.setBirthday(birthday);
                    accountModel.setToken(accountInfo.optString("token"));
                    accountModel.setSign(accountInfo.optString("sign"));
                    accountModel.setTs(accountInfo.optString("ts"));
                    //没有 openId 时使用默认值
                    if (accountInfo.has("openId")) {
                        String openId = accountInfo.optString("openId");
                        if (TextUtils.isEmpty(openId)) {
                            accountModel.setOpenId("yd");
                        } else {
                            accountModel.setOpenId(openId);
                        }
                    } else {
                        accountModel.setOpenId("yd");
                    }
                    if (loginType == 0) {
                        mYDAccountCallback.onSuccess(callbackType, accountModel);
                    }
                } else {
                    // A failure gives the game the callback type, server code and message.
                    mYDAccountCallback.onError(callbackType, jsonResult.getCode(), jsonResult.getMessage());
                }
            }
        } catch (JSONException e) {
            Log.e("YD","exception",e);
        }
    }

    /**
     * Shows an announcement dialog on the game activity with a close button and an HTML body in a
     * WebView.
     */
    public static void createAlertDialog(String title,String content){
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mActivity).inflate(ResUtils.getLayout("yd_announcement"), null);
        final AlertDialog dialog = builder.create();
        // set event.
        Button close = view.findViewById(ResUtils.getId("yd_announcement_close"));
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        WebView wv = view.findViewById(ResUtils.getId("yd_announcement_page"));
        // Prepending an empty string makes a null content load as the text null; with a null base
        // URL the HTML has no origin for relative links.
        wv.loadDataWithBaseURL(null, ""+content, "text/html", "utf-8", null);
        // The window is changed after show, since its size, gravity and content view are set on
        // the shown dialog.
        dialog.show();
        // set layout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params =window.getAttributes();
        // Height is 500 dp converted to pixels; the width stays as the dialog sets it.
        params.height = DimenUtils.dp2px(mActivity, 500);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // The inflated view replaces the dialog's own content view on the window.
        window.setContentView(view);

        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Refreshes the heartbeat interval, reports onCancel when no login or registration succeeded
     * during this session, then clears the flag for the next launch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HeartBeatReport.toGetTimeInterval();
        if(!login_flag) {
            mYDAccountCallback.onCancel();
        }
        login_flag = false;
    }


    /**
     * Created in initView and null before that; the static bind methods check isInitSuccess to
     * avoid using it too early.
     */
    public static LoginServiceProxy mServiceProxy;
    //与主线程通信的 handler
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper: 7 logout cleanup, 1 show a user center page, 0 remove its
        // pop-up, 6 network result, 4 JavaScript callback, 13 show the first page again, 11
        // birthday result, 12 close the float view; other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Logout removes the float view and marks the session as logged out.
                case 7: // 注销
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    SharedPreferencesUtil.setBooleanValue("login_status", false);
                    break;
                // The page path comes from the bundle key url.
                case 1: { // 加载会员中心页面
                    String subUrl = msg.getData().getString("url");
                    mUserCenterWebView.show(subUrl);
                    break;
                }
                case 0: // 移除会员中心弹出页面
                    mUserCenterWebView.removePoppedView();
                    break;
                // msg.obj must carry a JsonResult; any other object is ignored by
                // httpServerCallback.
                case 6: // 网络请求回调
                    httpServerCallback(msg);
                    break;
                // msg.obj must be a ServerCallback; the bundle's param string is wrapped in
                // MarshallableString and passed to the named JavaScript method on the main thread.
                case 4: { // 在主线程回调 JS
                    Bundle data = msg.getData();
                    String callbackMethod = data.getString("callbackMethod");
                    String responseData = data.getString("param");
                    ServerCallback channelServerCallback =
                            (ServerCallback) msg.obj;

                    channelServerCallback.invoke(callbackMethod, new MarshallableString(responseData));
                    break;
                }
                // Runs initEvent on the live instance, which shows the real-name or login page
                // depending on authentication_flag.
                case 13: // 重新显示登录页面
                    loginActivity.initEvent();
                    break;
                // The birthday string from the bundle is passed to the game unchanged through
                // onResult.
                case 11: // 生日回调
                    String callResultData = msg.getData().getString("birthday");
                    mYDAccountCallback.onResult(callResultData);
                    break;
                // Closes the float view without touching the login state, unlike case 7.
                case 12: // 关闭悬浮窗口
                    if (mFloatViewInstance != null) {
                        mFloatViewInstance.destroy();
                        mFloatViewInstance = null;
                    }
                    break;
            }
        }
    };
}
