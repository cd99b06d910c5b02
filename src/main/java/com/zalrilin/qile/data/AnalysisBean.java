/*
 * Assembles the fields of one statistics report: an event type taken from the constants, plus
 * device, channel and package details pulled from DeviceBean, SDKTxtBean and PackageBean at read
 * time. Only type_id, last_version and message are set by callers; every other getter fetches a
 * fresh value and keeps it in its field.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;

public class AnalysisBean {
    /**
     * Static, so each new AnalysisBean replaces the context used by all instances and by
     * getOriginal_version.
     */
    public static Context mContext;
    public DeviceBean deviceBean;

    /**
     * Report event types passed as type_id, each a distinct value from 1 to 8.
     */
    public static final int activation = 1;              //激活
    public static final int update_start = 2;            //开始更新
    public static final int update_success = 3;          //更新成功
    public static final int game_start = 4;              //开始游戏
    public static final int game_check = 5;              //检查环境
    public static final int login_start = 6;             //登录开始
    public static final int login_success = 7;              //登录成功
    public static final int login_fail = 8;              //登录失败

    private String channel_key;
    private int type_id;
    private String phone;
    private String system_version;
    private String device_id;
    private String mac;
    private String original_version;
    private String last_version;
    private String message;

    public AnalysisBean(Context context) {
        mContext = context;

        // Each AnalysisBean owns its own DeviceBean, and creating it also replaces DeviceBean's
        // static context.
        deviceBean = new DeviceBean(mContext);

    }

    public String getChannel_key() {
        channel_key = SDKTxtBean.getInstance().getChannel();
        return channel_key;
    }


    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getPhone() {
        phone = deviceBean.getPhone_model();
        return phone;
    }

    public String getSystem_version() {
        system_version = deviceBean.getDevice_version();
        return system_version;
    }

    public String getDevice_id() {
        device_id = deviceBean.getDevice_id();
        return device_id;
    }

    public String getMac() {
        mac = deviceBean.getMac();
        return mac;
    }


    public String getOriginal_version() {
        // Reads PackageBean's public field rather than calling getVersionCode(), so the result is
        // "0" unless getVersionCode has already succeeded earlier in the process.
        original_version = PackageBean.getInstance(mContext).versionCode + "";
        return original_version;
    }


    public String getLast_version() {
        return last_version;
    }

    public void setLast_version(String last_version) {
        this.last_version = last_version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
