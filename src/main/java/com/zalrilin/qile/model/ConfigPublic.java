/*
 * Loads a properties file from assets into a static list of single-entry maps, then copies seven
 * known keys into public static fields. getParam scans that list linearly. It returns the first
 * matching value, or "" when the key is absent or nothing has been loaded yet. getSDKconfig must
 * run before the static fields are read; until a load succeeds they stay null.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigPublic {

    private static Context mContext;

    private static final String TAG = "ConfigPublic";

    private static ConfigPublic sdkConfig;

    /**
     * Each map holds exactly one key/value pair. Properties.load keeps only the last value for a
     * repeated key, so no key appears twice. Properties is a Hashtable, so the list order is not
     * the order of the file.
     */
    public static List<Map<String, String>> listConfig;
    public static String app_logo_style;
    public static String app_dataeye_Sign;
    public static String app_dataeye_key;
    public static String app_bugly_id;
    public static String app_bugly_channel;
    public static String app_get_device_information;
    public static String app_show_privacy;

    private ConfigPublic() {

    }

    public static ConfigPublic getInstance(Context context) {
        // Every call replaces the shared context, even when the instance already exists.
        mContext = context;
        if (sdkConfig == null) {
            synchronized (ConfigPublic.class) {
                if (sdkConfig == null) {
                    sdkConfig = new ConfigPublic();
                }
            }
        }
        return sdkConfig;
    }

    /**
     * 获取配置信息
     *
     * @param fileName
     */
    public void getSDKconfig(String fileName) {

        InputStream inputStream = null;
        try {

            /**
             * 读取assets中的配置文件数据
             */
            inputStream = new BufferedInputStream(mContext.getAssets().open(fileName));
            Properties properties = new Properties();
            properties.load(inputStream);
            Iterator iter = properties.entrySet().iterator();
            // The list is replaced only after load succeeds. If open or load fails, the earlier
            // list (or null) and the earlier field values stay in place.
            listConfig = new ArrayList<Map<String, String>>();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // These casts hold because Properties.load stores every key and value as a String.
                String pkey = (String) entry.getKey();
                String pvalue = (String) entry.getValue();

                /**
                 * 转成List<map<String,String>>
                 */
                Map<String, String> map = new HashMap<String, String>();
                map.put(pkey, pvalue);
                listConfig.add(map);
                LogUtil.i(TAG, "读取配置文件数据:" + pkey + "=" + pvalue);
            }

            // Runs only on a successful load, so the fields always reflect the list that was just
            // built.
            getDefaultConfig();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "读取配置文件数据异常 : " + fileName);
            MakeText.toast(mContext, GetResource.getResourceString(mContext, "check_config_error"));

        } finally {
            // Closing in finally releases the asset stream on both the success path and the error
            // path. A failure to close is only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取默认的配置参数
     */
    public void getDefaultConfig() {

        // A key missing from the file sets its field to "" rather than null.
        app_logo_style = getParam("app_logo_style");
        app_dataeye_Sign = getParam("app_dataeye_Sign");
        app_dataeye_key = getParam("app_dataeye_key");
        app_bugly_id = getParam("app_bugly_id");
        app_bugly_channel = getParam("app_bugly_channel");
        app_get_device_information = getParam("app_get_device_information");
        app_show_privacy = getParam("app_show_privacy");

    }

    /**
     * 读取配置  数值  key
     *
     * @param key
     * @return
     */
    public static String getParam(String key) {

        // Returns "" both for a missing key and for a key with an empty value, so callers cannot
        // tell the two apart.
        String value = "";
        if (listConfig != null) {
            for (int i = 0; i < listConfig.size(); i++) {
                // Keys are unique across the list, so breaking at the first hit loses nothing.
                if (listConfig.get(i).containsKey(key)) {
                    value = listConfig.get(i).get(key);
                    LogUtil.i(TAG, "sdk param : " + key + " = " + value);
                    break;
                }
            }
        }

        LogUtil.i(TAG, "getParam读取配置参数 ：" + key + " = " + value);

        return value;
    }


}
