/*
 * Each request method posts to a fixed endpoint, except share and announcement, which use GET.
 * Methods taking a JSON string go through buildRequestBody, which signs "appId&json&ext" with the
 * open key. Methods taking a map send it unsigned and echo it back as a JSON string. Successes and
 * failures meet in dealRequestResult. It parses the reply into a JsonResult tagged with a
 * MessageType and a caller name, then sends it as message 6 with the current fragment in the data
 * bundle. ext_json is rebuilt on every getInstance call and feeds every later signature.
 */
package com.bravitor.user.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravitor.common.net.JsonResult;
import com.bravitor.common.util.AccountUtils;
import com.bravitor.common.util.GlobalUtils;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.PackageUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.http.HttpResponseListener;
import com.bravitor.common.util.http.HttpUrlConnectionUtil;
import com.bravitor.common.util.security.GlobalSecurityUtils;
import com.bravitor.user.ui.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that posts account requests and sends every reply, and every failure but the
 * announcement's, to the main-thread handler as a JsonResult.
 */
public class LoginServiceProxy {
    /**
     * This is fixed by the first getInstance call. Handlers passed to later calls are ignored.
     */
    private final Handler mainThreadHandler;
    private static volatile LoginServiceProxy sInstance;
    /**
     * One shared slot: each reply carries whichever fragment is current when it arrives, not the
     * one current when the request was sent.
     */
    private BaseFragment mCurFragment = null;

    private LoginServiceProxy(Handler handler) {
        this.mainThreadHandler = handler;
    }

    /**
     * This is static and refreshed on every getInstance call, even when the instance already
     * exists. Signatures use the newest value.
     */
    private static String ext_json = "";

    public static LoginServiceProxy getInstance(Handler handler) {
        ext_json =  PackageUtils.buildExt();
        // Double-checked locking on a volatile field creates the instance once, even when several
        // threads call at the same time.
        if (sInstance == null) {
            synchronized (LoginServiceProxy.class) {
                if (sInstance == null) {
                    sInstance = new LoginServiceProxy(handler);
                }
            }
        }
        return sInstance;
    }

    public void setCurFragment(BaseFragment fragment) {
        this.mCurFragment = fragment;
    }


    /**
     * 登录
     */
    public void login(final String json, final String caller) {
        // caller is passed through unchanged, so the handler can tell which screen started the
        // login.
        final String url = "https://user.example/usr/login.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The outer instance is named explicitly because this code runs inside an
                // anonymous listener.
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.LOGIN, caller);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.LOGIN, caller);
            }
        });
    }

    /**
     * 试玩 （快速注册）
     */
    public void quickRegister(String json) {
        final String url = "https://user.example/usr/registOne.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.QUICK_REGIST, "quickRegister");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.QUICK_REGIST, "quickRegister");
            }
        });
    }

    /**
     * 设备激活
     */
    public void deviceActive(String json) {
        final String url = "https://pay.example/pay/initalVerify.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.DEVICE_ACTIVE, "deviceActive");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.DEVICE_ACTIVE, "deviceActive");
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param json    参数
     * @param handler fragment主线程handler
     */
    public void getCode(String json, Handler handler) {
        final String url = "https://user.example/common/sendVerifyCode.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Replies are tagged RETRIEVE_GETCODE (5), not GETCODE (3), so the handler must
                // branch on the former.
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.RETRIEVE_GETCODE, "getCode");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.RETRIEVE_GETCODE, "getCode");
            }
        });
    }

    /**
     * 绑定游戏账号
     */
    public void bindGameUserId(String json) {
        final String url = "https://user.example/usr/bindGame.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.BIND_GAME_USERID, "bindGameUserId");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.BIND_GAME_USERID, "bindGameUserId");
            }
        });
    }

    /**
     * A failed request reaches the handler as a failed reply: its error code and message as
     * statusCode and content.
     */
    private void dealRequestFail(String json, int errorCode, String errorMsg, int type, String caller) {
        // Wrapping the failure as JSON sends it through the same parse path as a real reply.
        // Example: 404 with "Not Found" becomes {"statusCode":404,"content":"Not Found"}. The
        // message is set unless JsonResult counts 404 as success.
        Map<String, Object> reply = new HashMap<>();
        reply.put("statusCode", errorCode);
        reply.put("content", errorMsg);
        dealRequestResult(json, new JSONObject(reply).toString(), type, caller);
    }

    /**
     * A reply that is not JSON is logged and posted as a failure with code 500 and no message.
     */
    private void dealRequestResult(String json, String result, int type, String caller) {
        try {
            JsonResult<String> jsonResult = getStringJsonResult(json, result, type, caller);
            // With no handler the parsed result is simply dropped.
            if (mainThreadHandler != null) {
                Message message = new Message();
                // Every reply uses what 6. The request kind is read from the JsonResult type, not
                // from what.
                message.what = 6;
                message.obj = jsonResult;
                final Bundle bundle = new Bundle();
                // putSerializable needs BaseFragment to be Serializable. The fragment may be null
                // if setCurFragment was never called.
                bundle.putSerializable("activity", mCurFragment);
                message.setData(bundle);
                mainThreadHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            Log.e("YD", "dealRequestResult json exception", e);
            // The synthetic 500 reply is valid JSON, so this second pass parses and cannot loop.
            dealRequestFail(json, 500, null, type, caller);
        }
    }

    private static JsonResult<String> getStringJsonResult(String json, String result, int type, String caller) throws JSONException {
        JsonResult<String> jsonResult = new JsonResult<>();
        jsonResult.setType(type);
        jsonResult.setCaller(caller);

        // The reply must be a JSON object; an array or plain text throws JSONException back to
        // dealRequestResult.
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.has("statusCode")) {
            // The code is set before content is read, because isSuccess decides whether content
            // becomes data or message.
            jsonResult.setCode(jsonObject.getInt("statusCode"));
        }
        if (jsonObject.has("content")) {
            if (jsonResult.isSuccess()) {
                jsonResult.setData(jsonObject.getString("content"));
            } else {
                jsonResult.setMessage(jsonObject.getString("content"));
            }
        }
        // The request is echoed for the handler. If that parse fails it is only logged and the
        // result is still sent. Map-based calls echo JSONObject(map).toString(), which always
        // parses.
        if (ObjectUtil.isNotBlank(json)) {
            try {
                jsonResult.setRequestData(new JSONObject(json));
            } catch (JSONException e) {
                Log.e("YD", "getStringJsonResult set request data exception", e);
            }
        }
        return jsonResult;
    }

    private Map<String, Object> buildRequestBody(String json) {
        String appId = AccountUtils.getAPPID();
        // Example: appId "100", json {"a":1} and ext "x" give 100&{"a":1}&x. The signature is
        // taken over the unencoded values.
        String originalSign = appId + "&" + json + "&" + ext_json;
        String sign = GlobalSecurityUtils.getSign(originalSign, GlobalUtils.getOpenKey());
        // Logging is off unless the PRINT_SIGN preference is true; false is the default.
        if (SharedPreferencesUtil.getBooleanValue("PRINT_SIGN", false)) {
            // the open key is masked so it never reaches the log
            Log.d("YD", String.format("签名(%s + %s) = (%s)", originalSign, "***", sign));
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appID", appId);
        // json, ext and sign are URL-encoded before sending, while appID goes out as it is.
        params.put("json", ObjectUtil.urlEncode(json));
        params.put("ext", ObjectUtil.urlEncode(ext_json));
        params.put("sign", ObjectUtil.urlEncode(sign));
        return params;
    }

    /**
     * 注册
     */
    public void regist(String json) {
        final String url = "https://user.example/usr/regist.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.REGIST, "regist");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.REGIST, "regist");
            }
        });
    }

    /**
     * 找回密码
     */
    public void retrieve(String json) {
        final String url = "https://user.example/usr/resetPasswd.do";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, buildRequestBody(json), new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(json, response, MessageType.RETRIEVE, "retrieve");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(json, errorCode, errorMsg, MessageType.RETRIEVE, "retrieve");
            }
        });
    }

    /**
     * 实名认证
     */
    public void submit(Map<String, Object> map) {
        final String url = "https://user.example/api/v3/user/identity/submit";
        // The map is sent as given, with no appID, ext or signature added by buildRequestBody.
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, map, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                // submit, getVerifi and telRigist all use the caller "realname". Only the
                // MessageType tells their replies apart.
                LoginServiceProxy.this.dealRequestResult(new JSONObject(map).toString(), response, MessageType.REALNAME, "realname");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(new JSONObject(map).toString(), errorCode, errorMsg, MessageType.REALNAME, "realname");
            }
        });
    }


    /**
     * 获取验证码
     */
    public void getVerifi(Map<String, Object> map) {
        final String url = "https://user.example/api/v3/user/verify/code";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, map, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(new JSONObject(map).toString(), response, MessageType.VERIFICATION, "realname");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(new JSONObject(map).toString(), errorCode, errorMsg, MessageType.VERIFICATION, "realname");
            }
        });
    }

    /**
     * 手机号完成注册
     */
    public void telRigist(Map<String, Object> map) {
        final String url = "https://user.example/api/v3/user/register/phone";
        HttpUrlConnectionUtil.postWithUrlEncodeInBody(url, map, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(new JSONObject(map).toString(), response, MessageType.TELRIGIST, "realname");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(new JSONObject(map).toString(), errorCode, errorMsg, MessageType.TELRIGIST, "realname");
            }
        });
    }

    /**
     * 获取邀请链接
     */
    public void toShare() {
        final String url = "https://user.example/api/v3/app/info/invitation";
        // These go out as GET parameters, with inviteNew fixed at 1.
        Map<String, Object> params = new HashMap<>();
        params.put("appID", AccountUtils.getAPPID());
        params.put("channelId", PackageUtils.getChannelId());
        params.put("inviteNew", 1);
        HttpUrlConnectionUtil.get(url, params, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(new JSONObject(params).toString(), response, MessageType.SHARE, "share");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e("YD", "request fail is : " + errorMsg);
                LoginServiceProxy.this.dealRequestFail(new JSONObject(params).toString(), errorCode, errorMsg, MessageType.SHARE, "share");
            }
        });
    }

    /**
     * 获取公告
     */
    public void getAnnouncement() {
        final String url = "https://user.example/api/v3/app/notice";
        Map<String, Object> params = new HashMap<>();
        params.put("appID", AccountUtils.getAPPID());
        // Only appID is sent.
        HttpUrlConnectionUtil.get(url, params, new HttpResponseListener() {
            @Override
            public void onSuccess(String response) {
                LoginServiceProxy.this.dealRequestResult(new JSONObject(params).toString(), response, MessageType.ANNOUNCEMENT, "announcement");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }
}
