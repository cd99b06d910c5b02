/*
 * Connects game code to the Android host activity. Each non-native static method forwards its
 * arguments unchanged to a method on the static GameActivity.gameActivity instance and returns
 * that method's result. The native declarations are bound to functions in a loaded native library.
 * The forwarding methods keep no state of their own and read GameActivity.gameActivity at the
 * moment of each call, so that field must be set before any of them runs; otherwise the call
 * throws NullPointerException. The String key fields are public and non-final, so any class can
 * reassign them.
 */
package com.zalrilin.qile;

import com.zalrilin.qile.activity.GameActivity;

public class JniHelper{
    /**
     * Starts at 0 and holds no other value until some other class assigns one.
     */
    public static int static_runningVersion = 0;
    /**
     * Starts as an empty string, and this class never reassigns it.
     */
    public static String static_downloadResourcePath = "";

    /* following are PLATFORM SDK use key define or use method define */
    public static String PARAMS_KEY_GAME = "allParams";

    /**
     * These key names are plain strings with no checks, so two keys with the same text refer to
     * the same entry in whatever structure uses them.
     */
    public static String PARAMS_KEY_SERVER_ID = "SERVER_ID";
    public static String PARAMS_KEY_SERVER_NAME = "SERVER_NAME";

    public static String PARAMS_KEY_ROLE_NAME = "ROLE_NAME";
    public static String PARAMS_KEY_ROLE_ID = "PLAYER_ID";
    public static String PARAMS_KEY_ROLE_VIP = "VIP_LV";
    public static String PARAMS_KEY_ROLE_LEVEL = "PLAYER_LV";
    public static String PARAMS_KEY_ARMY_GROUP_NAME = "ARMY_GROUP_NAME";
    public static String PARAMS_KEY_OWN_GEM = "OWN_GEM";
    public static String PARAMS_KEY_ADDITIONAL_GEM = "ADDITIONAL_GEM";
    public static String PARAMS_KEY_CHANNEL = "CHANNEL";
    public static String PARAMS_KEY_OPENT_ID = "OPENT_ID";
    // charge
    public static String PARAMS_KEY_STORE_PRICE = "STORE_PRICE";
    public static String PARAMS_KEY_STORE_NAME = "STORE_NAME";
    public static String PARAMS_KEY_STORE_ID = "STORE_PRICE";
    public static String PARAMS_KEY_CHARGE_GEM = "CHARGE_GEM";
    public static String PARAMS_KEY_OWN_MONEY = "OWN_MONEY";

    public static void DownloadSurplusPack() {
        GameActivity.gameActivity.DownloadSurplusPack();
    }

    /**
     * Returns the activity's boolean as-is, so this wrapper makes no decision of its own.
     */
    public static boolean showExitGameAlert() {
        return GameActivity.gameActivity.showExitGameAlert();
    }

    public static void shareGame(String title, String url, String explain, String coverUrl, String targetUrl) {
        GameActivity.gameActivity.shareGame(title, url, explain, coverUrl, targetUrl);
    }

    /**
     * The parameter string is passed on without parsing, and the activity decides what format it
     * must have.
     */
    public static void PlatformLoginServer(String gameParams) {
        GameActivity.gameActivity.PlatformLoginServer(gameParams);
    }

    public static void PlatformUpdateNickName(int playerId,String playerName){
        GameActivity.gameActivity.PlatformUpdateNickName(playerId,playerName);
    }

    /**
     * The amount stays a String here, so no numeric conversion or rounding happens on this path.
     */
    public static void PlatformRechargeResult(boolean result, String money) {
        GameActivity.gameActivity.PlatformRechargeResult(result, money);
    }

    public static void rechargeResultCallback(int userId, String orderId, int gold) {
        GameActivity.gameActivity.rechargeResultCallback(userId, orderId, gold);
    }


    public static boolean userSDK() {
        return GameActivity.gameActivity.userSDK();
    }

    public static String getToken() {
        return GameActivity.gameActivity.getToken();
    }

    public static String getOpenID() {
        return GameActivity.gameActivity.getOpenID();
    }

    public static String getTimeStamp() {
        return GameActivity.gameActivity.getTimeStamp();
    }

    public static void PlatformExitGame() {
        GameActivity.gameActivity.PlatformExitGame();
    }

    public static void PlatformLogin(boolean autoLogin) {
        GameActivity.gameActivity.PlatformLogin(autoLogin);
    }

    /**
     * The parameter string is forwarded untouched, and any parsing or validation happens in the
     * activity.
     */
    public static void rechargeFixedGem(String paramsString) {

        GameActivity.gameActivity.rechargeFixedGem(paramsString);
    }

    /**
     * Each native method below needs its library loaded before the first call; calling one earlier
     * throws UnsatisfiedLinkError.
     */
    public static native void shareGameCallback();

    public static native void isOpenSDKFacebook(int open);

    public static native void isOpenSDKOperat(int open);

    /**
     * Passes login results into native code, with needPlatForm sent as given.
     */
    public static native void saveLoginInfo(String userId, String token, String openId, boolean needPlatForm);

    public static native void returnLogin();

    public static native void reloadConfig();

    /**
     * The returned int comes straight from native code and is not cached on the Java side.
     */
    public static native int getGameLibVersion();

    public static native void playVideoCallback();

    public static void PlatformLevelUp(int level) {
        GameActivity.gameActivity.PlatformLevelUp(level);
    }

    public static int getCurrentVersionCode()
    {
        return GameActivity.gameActivity.getCurrentVersionCode();
    }

    public static int getPlatformVersionCode()
    {
        return GameActivity.gameActivity.getPlatformVersionCode();
    }

    public static String getPlatformVersionName()
    {
        return GameActivity.gameActivity.getPlatformVersionName();
    }

    public static void updateVersion(String downloadUrl)
    {
        GameActivity.gameActivity.updateVersion(downloadUrl);
    }

    public static String GetDeviceMac() {
        return GameActivity.gameActivity.GetDeviceMac();
    }

    /**
     * Delegates to the activity's isNetworkAvailablei method under a different public name.
     */
    public static boolean isNetworkAvailable()
    {
        return GameActivity.gameActivity.isNetworkAvailablei();
    }

    public static boolean isWifiAvailable()
    {
        return GameActivity.gameActivity.isWifiAvailable();
    }

    public static String getDiffResourcePath()
    {
        return GameActivity.gameActivity.getDiffResourcePath();
    }

    public static void clearPlatformLoginInfo() {
        GameActivity.gameActivity.clearPlatformLoginInfo();
    }

    public static void changeAccount() {
        GameActivity.gameActivity.changeAccount();
    }

    /**
     * These lifecycle notifications are handled only in native code, and this class never calls
     * them itself.
     */
    public static native void applicationWillEnterForeground();

    public static native void applicationDidEnterBackground();

    public static void KOTCrash(String message)
    {
        GameActivity.gameActivity.KOTCrash(message);
    }

    public static void gameGC()
    {
        GameActivity.gameActivity.gameGC();
    }

    public static void playVideo(String path){
        GameActivity.gameActivity.playVideo(path);

    }

    /**
     * The position and size values are passed as given, with no range or zero check in this
     * wrapper.
     */
    public static void openWebView(String url,int x,int y,int w,int h){
        GameActivity.gameActivity.openWebView(url,x,y,w,h);

    }

    public static void removeWebView(){
        GameActivity.gameActivity.removeWebView();

    }

    public static void openURL(String url){
        GameActivity.gameActivity.openURL(url);

    }


    public static void gameStartFinish() {
        GameActivity.gameActivity.gameStartFinish();
    }

    public static String getApplicationName(){
        return GameActivity.gameActivity.getApplicationName();
    }

    /**
     * Acts as a generic dispatch: the function name and params go through verbatim, and the
     * activity's returned string, including null if it returns one, reaches the caller unchanged.
     */
    public static String cppCallOther(String functionName,String params){
        return GameActivity.gameActivity.cppCallOther(functionName,params);
    }

    public static void openSDKFacebook() {
        GameActivity.gameActivity.openSDKFacebook();
    }

    public static void openSDKOperat() {
        GameActivity.gameActivity.openSDKOperat();
    }

    /**
     * The int flag is forwarded with no range check, so any value the caller supplies reaches the
     * activity.
     */
    public static void gameUserAgreement(int agree) {
        GameActivity.gameActivity.gameUserAgreement(agree);
    }
}
