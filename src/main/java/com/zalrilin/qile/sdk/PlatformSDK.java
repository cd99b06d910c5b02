/*
 * Connects the game's AbsPlatformSDK operations to YdSdk. init reads the channel parameters from
 * ConfigPublic, stops with a toast at the first required one that is empty, builds payLink, and
 * initialises YdSdk with a callback that reports init, saves the login data and sends account
 * switches and logouts back to login. recharge posts an order request on a pool thread and passes
 * the outcome to handler, which either shows a failure toast or calls YdSdk.pay with the returned
 * order id. Because the fields are static and set in init, init must succeed before recharge, or
 * payLink stays null.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.bravitor.common.YdSdk;
import com.bravitor.common.listener.YdCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends AbsPlatformSDK {

    private static String TAG = "PlatformSDK";

    /**
     * Static, so they are shared by every instance and hold the values from the most recent init.
     */
    private static String app_functionName,app_id,app_openKey,app_productNo,app_toutiaoId;

    private static String app_dataeye_Sign;

    private static String pay_productNo,pay_userId,pay_orderId,pay_price,pay_payWay;

    /**
     * Null until an init gets past every required-parameter check.
     */
    private static String payLink;

    @Override
    public void init(final InitListener listener){
        super.init(listener);

        //渠道接入参数，动态设置
        app_id = ConfigPublic.getParam("app_id");
        app_openKey = ConfigPublic.getParam("app_openKey");
        app_productNo = ConfigPublic.getParam("app_productNo");
        app_functionName = ConfigPublic.getParam("app_functionName");
        app_dataeye_Sign = ConfigPublic.getParam("app_dataeye_Sign");
        app_toutiaoId = ConfigPublic.getParam("app_toutiaoId");

        // A missing function name falls back to "bravitor", which becomes the last segment of
        // payLink.
        if (IsEmtry.isEmtry(app_functionName)) {
            app_functionName = "bravitor";
        }

        // The checks run in order and return at the first empty value, so YdSdk.init is not called
        // and listener.initSuccess never fires; app_toutiaoId is read but not checked.
        if (IsEmtry.isEmtry(app_id)) {
            MakeText.toast(GameActivity.gameActivity, "渠道参数app_id为空，请检查");
            return;
        }
        if (IsEmtry.isEmtry(app_openKey)) {
            MakeText.toast(GameActivity.gameActivity, "渠道参数app_openKey为空，请检查");
            return;
        }
        if (IsEmtry.isEmtry(app_productNo)) {
            MakeText.toast(GameActivity.gameActivity, "渠道参数app_productNo为空，请检查");
            return;
        }
        if (IsEmtry.isEmtry(app_dataeye_Sign)) {
            MakeText.toast(GameActivity.gameActivity, "渠道参数app_dataeye_Sign为空，请检查");
            return;
        }

        //充值接口
        payLink = HttpURL.BASE_URL + "/service/pay/";
        // For example BASE_URL + "/service/pay/" + "bravitor" gives ".../service/pay/bravitor".
        payLink += app_functionName;

        LogUtil.i(TAG, "payLink = " + payLink);

        YdSdk.getInstance().init(GameActivity.gameActivity, app_id, app_openKey, new YdCallBack() {
            @Override
            public void onInitResult(int code, String msg) {
                // initSuccess is called whatever the status code is.
                LogUtil.i(TAG, "sdk onInitResult : " + "status = " + code + " ,result = " + msg);
                //此回调不校验，只要有回调就可以正常玩游戏了
                listener.initSuccess();
            }

            @Override
            public void onLoginResult(int code, String json) {
                //登录结果含有token，不写入日志
                LogUtil.i(TAG, "sdk onLoginResult : " + "status = " + code);

                try {
                    // uid, key and token are required; if any is missing, getString throws and
                    // saveLoginInfo is skipped, while openId and channelId default to "".
                    JSONObject loginJson = new JSONObject(json);
                    sdkOpenid = loginJson.getString("uid");
                    //token 纯渠道
                    sdkToken = loginJson.getString("key");
                    String token = loginJson.getString("token");
                    String openId = loginJson.has("openId") ?  loginJson.getString("openId") : "";
                    String channelId = loginJson.has("channelId") ?loginJson.getString("channelId") : "";
                    // For example, channel "c1", token "t", an empty channelId and openId "o" give
                    // "c1#t##o".
                    sdkTimeStamp = SDKTxtBean.getInstance().getChannel() + "#" + token + "#" + channelId  + "#" + openId;
                    saveLoginInfo(sdkOpenid,sdkToken,sdkTimeStamp);

                    // These are read after saveLoginInfo, so if either is missing only the log
                    // line is lost; the login data is already saved.
                    String birthday = loginJson.getString("birthday");
                    int authState = loginJson.getInt("authState");
                    LogUtil.i(TAG,"当前用户sdkOpenid = " + sdkOpenid + " ,birthday = " + birthday + " ,是否实名= " + authState);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSwitchAccount() {
                // Switching accounts and logging out both go through returnLogin.
                LogUtil.i(TAG, "sdk onSwitchAccount");
                //切换账号，重新登陆
                returnLogin();
            }

            @Override
            public void onLogout() {
                LogUtil.i(TAG, "sdk onLogout");
                returnLogin();
            }
        });

    }

    @Override
    public void login(boolean autoLogin) {
        super.login(autoLogin);
        //登录
        YdSdk.getInstance().login(GameActivity.gameActivity);
    }



    @Override
    public void recharge(String gameParams) {
        super.recharge(gameParams);
        // Without the game's parameters there is nothing to order.
        if (getGameParams(gameParams) == null) {
            return;
        }

        //loading
        LoadingDialog.showLoadingDialog(GameActivity.gameActivity);

        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                //CP后台充值
                try {

                    //请求服务器下单接口
                    JSONObject jsonObject = new JSONObject();
                    // The order request sends the server id, open id and channel, all taken from
                    // the base class fields.
                    jsonObject.put("serverid",m_serverId);
                    jsonObject.put("openid",m_openId);
                    jsonObject.put("channel",m_channel);

                    String text = jsonObject.toString();
                    HttpManager httpManager = new HttpManager(GameActivity.gameActivity);
                    // An empty result, a non-zero ret, an empty order_id or a parse error all lead
                    // to message 1; only a complete success leads to message 2.
                    String result = httpManager.httpPost(payLink, text, "json");
                    LogUtil.i(TAG,"支付订单结果 = "+result);

                    LoadingDialog.stopLoadingDialog();

                    if(IsEmtry.isEmtry(result)){
                        handler.sendEmptyMessage(1);
                        return;
                    }

                    JSONObject orderJson = new JSONObject(result);
                    int ret = orderJson.getInt("ret");
                    m_order = orderJson.getString("order_id");
                    // The order id is also used as the extra value sent with the pay call.
                    m_extra = m_order;

                    if(ret!=0 || IsEmtry.isEmtry(m_order)){
                        handler.sendEmptyMessage(1);
                        return;
                    }else{
                        //有关联订单
                        handler.sendEmptyMessage(2);
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    //cp获取订单失败
                    handler.sendEmptyMessage(1);
                }

            }
        });

    }

    /**
     * The Handler is created without a Looper, so messages run on the looper of the thread that
     * built this object; message codes other than 1 and 2 are ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what){

                case 1:
                    MakeText.toast(GameActivity.gameActivity,"cp获取订单失败");
                    return;

                case 2:
                    LogUtil.i(TAG, "充值"
                            + "m_order = " + m_order
                            + " ,m_storeName = " + m_storeName
                            + " ,sdkOpenid = " + sdkOpenid
                            + " ,app_productNo = " + app_productNo
                            + " ,price = " + Integer.parseInt(m_storePrice) * 100
                            + " ,m_extra = " + m_extra
                    );
                    // The arguments are the channel id and key, the server order id, item name,
                    // platform user id, product number, price times 100 and the order id again as
                    // extra.
                    YdSdk.getInstance().pay(GameActivity.gameActivity,
                            app_id, app_openKey, m_order, m_storeName,
                            sdkOpenid,
                            app_productNo,
                            Integer.parseInt(m_storePrice) * 100, m_extra, "");
                    return;
            }
        }
    };

    @Override
    public void changeAccount(){
        super.changeAccount();
        YdSdk.getInstance().loginOut(GameActivity.gameActivity);
    }

    /**
     * Each lifecycle hook calls super first and then forwards to YdSdk with the static
     * GameActivity.gameActivity rather than a passed-in activity, so that field must already be
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        YdSdk.getInstance().onResume(GameActivity.gameActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        YdSdk.getInstance().onPause(GameActivity.gameActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        YdSdk.getInstance().onStart(GameActivity.gameActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        YdSdk.getInstance().onRestart(GameActivity.gameActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        YdSdk.getInstance().onStop(GameActivity.gameActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YdSdk.getInstance().onDestroy(GameActivity.gameActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YdSdk.getInstance().onActivityResult(GameActivity.gameActivity,requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YdSdk.getInstance().onNewIntent(GameActivity.gameActivity,intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YdSdk.getInstance().onRequestPermissionsResult(GameActivity.gameActivity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean showPlatformExit() {
        return true;
    }

    @Override
    public void showPlatformExitView(){
        super.showPlatformExitView();

        // The exitServer report is sent before YdSdk.exit is called.
        upDateUserInfo("exitServer");
        //平台退出界面
        YdSdk.getInstance().exit(GameActivity.gameActivity);
    }

    @Override
    public boolean supportUserTransfer() {
        return true;
    }

    /**
     * 上传游戏数据
     *
     * @param dataType 上报类型：11 创建角色，22 进入区服，33 角色升级
     */
    @Override
    public void uploadGameData(int dataType){
        super.uploadGameData(dataType);
        // Any other dataType calls super but sends no report.
        switch (dataType) {
            case TYPE_CREAT_ROLE:
                upDateUserInfo("createRole");
                break;
            case TYPE_ENTER_SERVER:
                upDateUserInfo("enterServer");
                break;
            case TYPE_UPDATE_LEVEL:
                upDateUserInfo("levelUp");
                break;
        }
    }

    /**
     * Sends role data for the given stage as a JSON string, filling the fields this game lacks
     * with fixed placeholders such as 0 and "无".
     */
    public void upDateUserInfo(String type) {
        LogUtil.i(TAG,"上报创建时间 = " + m_roleCreateTime);
        JSONObject jsonObject = new JSONObject();
        // rolelevel uses Integer.parseInt(m_roleLevel), so a non-numeric level throws
        // NumberFormatException, which this JSONException catch does not handle.
        try {
            //类型：上报环节：1、createRole（玩家创建角色）2、enterServer（玩家进入分区服）3、levelUp（玩家角色等级变化）4、exitServer（玩家退出分区服）
            jsonObject.put("type", type);
            //玩家所在区服ID
            jsonObject.put("zoneid", m_serverId);
            //玩家所在区服名称
            jsonObject.put("zonename", m_serverName);
            //角色ID
            jsonObject.put("roleid", m_roleId);
            //角色名称
            jsonObject.put("rolename", m_roleName);
            //门派ID
            jsonObject.put("professionid", "0");
            //门派名称
            jsonObject.put("profession", "无");
            //性别名称
            jsonObject.put("gender", "无");
            //职务ID
            jsonObject.put("professionroleid", 0);
            //职务名称
            jsonObject.put("professionrolename", "无");

            //等级变更后，玩家等级(必须是int类型)
            jsonObject.put("rolelevel", Integer.parseInt(m_roleLevel));
            //等级变更后，战力
            jsonObject.put("power", 0);
            //等级变更后玩家VIP
            jsonObject.put("vip", m_roleVip);
            //角色创建时间
            jsonObject.put("rolecreatetime", m_roleCreateTime);
            //等级变更后，拥有的货币Id
            jsonObject.put("balanceid", 0);
            //等级变更后，拥有的货币名字
            jsonObject.put("balancename", "无");
            //等级变更后，拥有的货币数量
            jsonObject.put("balancenum", 0);
            //国家ID
            jsonObject.put("partyid", 0);
            //国家名称
            jsonObject.put("partyname", "无");
            //国家职位id
            jsonObject.put("partyroleid", 0);
            //国家职位名称
            jsonObject.put("partyrolename", "无");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a JSONException interrupts the building, the partly filled object is still reported.
        YdSdk.getInstance().report(GameActivity.gameActivity, jsonObject.toString());
    }
}
