/*
 * Sends the app's statistics report to HttpURL.USER_DATA_ANALYSIS and records on the device that
 * it was sent. getInstance creates the shared instance and, if the "Analysis" preferences already
 * hold a positive code, makes every later sendUserData call return early. Otherwise sendUserData
 * fills the AnalysisBean and issues a GET on a cached-pool thread; the server's code and msg land
 * in the instance fields and, the first time only, in preferences. A response code of 2 or 3 also
 * stops further sends within the running process.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataAnalysis {
    public static final String TAG = "UserDataAnalysis";
    private static Context mContext;
    /**
     * Decided once, when the instance is created; a positive code saved later in this process does
     * not change it, so later calls rely on the code field instead.
     */
    private static boolean saveAnalysis = false;
    public AnalysisBean analysisBean;

    private static UserDataAnalysis userDataAnalysis;
    public static UserDataAnalysis getInstance(Context context){
        mContext = context;
        if(userDataAnalysis == null){
            synchronized (UserDataAnalysis.class){
                if(userDataAnalysis == null){
                    userDataAnalysis = new UserDataAnalysis();
                    // A stored code of 0, or no stored code, leaves sending enabled.
                    if(UserDataAnalysis.getSPFCode()>0){
                        saveAnalysis = true;
                    }
                }
            }
        }
        return userDataAnalysis;
    }
    private UserDataAnalysis(){
        analysisBean = new AnalysisBean(mContext);
    }

    public volatile int code;
    public String msg;

    public void sendUserData(int type_id, String last_version, String message){
        LogUtil.i(TAG,"执行sendUserData上传，type_id = "+type_id);
        if(saveAnalysis){
            LogUtil.i(TAG,"执行sendUserData已经保存了数据,不重复发送Analysis");
            return;
        }

        // code is set only after an earlier request's response has been parsed, so calls made
        // while a request is still in flight still send.
        if(code == 2 || code == 3){
            LogUtil.i(TAG,"执行sendUserData激活信息已上传，不执行重复上传");
            return;
        }

        //存放数据
        analysisBean.setType_id(type_id);
        analysisBean.setLast_version(last_version);
        analysisBean.setMessage(message);


        // Runs off the calling thread and sends this call's own values, not the shared bean's,
        // which the next call may already have changed. code and msg are written from the pool
        // thread.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<>();
                map.put("channel_key",analysisBean.getChannel_key());
                map.put("type_id",""+type_id);
                map.put("phone",analysisBean.getPhone());
                map.put("system_version",analysisBean.getSystem_version());
                map.put("device_id",analysisBean.getDevice_id());
                map.put("mac",analysisBean.getMac());
                map.put("original_version",analysisBean.getOriginal_version());
                map.put("last_version",last_version);
                map.put("message",message);

                // HttpManager.getParams turns the map into a query string, which is appended after
                // "?".
                String url = HttpURL.USER_DATA_ANALYSIS + "?" +  HttpManager.getParams(map);

                String result = new HttpManager(mContext).httpGET(url);
                LogUtil.i(TAG, "sendUserData result ： " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing, and the
                    // catch below only logs it; a missing msg leaves the new code set but saves
                    // nothing.
                    UserDataAnalysis.this.code = jsonObject.getInt("code");
                    UserDataAnalysis.this.msg = jsonObject.getString("msg");

                    //首次保存数据

                    if(UserDataAnalysis.getSPFCode() == 0){
                        UserDataAnalysis.setSPFCode(UserDataAnalysis.this.code, UserDataAnalysis.this.msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i(TAG,"sendUserData result JSONException");
                }
            }
        });


    }

    private static int getSPFCode(){
        Map<String,String> map = SharedPreferencesUtil.getSharedPreferences(mContext,"Analysis");

        // Returns 0 when the preferences are empty or have no code entry; a stored value that is
        // not an integer makes parseInt throw NumberFormatException.
        if(!map.isEmpty()){
            if(map.containsKey("code")){
                String code = map.get("code");
                return Integer.parseInt(code);
            }
        }
        return 0;
    }

    private static void setSPFCode(int code, String msg){
        Map<String,String> map = new HashMap<>();
        map.put("code",""+code);
        map.put("msg", msg);
        SharedPreferencesUtil.setSharedPreferences(mContext,"Analysis",map);
    }


}
