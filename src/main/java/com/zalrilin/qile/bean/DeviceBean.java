/*
 * Collects device properties for statistics reports, reading each value fresh on every getter call
 * and storing it in the matching field, so a field only holds what its latest getter call
 * returned. When ConfigPublic.app_get_device_information is "0", the device id and MAC getters
 * return "unkown" without touching system APIs, and imei, tel and imsi always return "unkown". The
 * MAC and device id feed createOnlyBuild, whose MD5 digest serves as a per-device identifier, and
 * toString calls every getter, repeating all these lookups.
 */
package com.zalrilin.qile.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MD5;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息类，存放设备的各种信息
 */
public class DeviceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "DeviceBean";

    /**
     * Static, so constructing another DeviceBean replaces the context used by every existing
     * instance.
     */
    private static Context mContext;
    public static TelephonyManager tm;
    public static WifiInfo wi;

    private String device_id;
    private String imei;
    private String mac;
    private String only_build;
    private String device;
    private String device_version;
    private int sdk_version;
    private String phone_model;

    private String tel;
    private String imsi;
    private String cpu;
    private String phone_prodect;

    private String display;
    private String device_brand; //设备品牌
    private String device_manufacture; //设备制造商

    public DeviceBean(Context context) {
        Log.i(TAG, "执行了检查当前sdk版本 = " + Build.VERSION.SDK_INT);

        mContext = context;
    }


    /**
     * 统计条件
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    public String getDevice_id() {
        device_id = "unkown";
        // Collection is switched off only by the exact string "0"; any other value, including
        // null, goes on to read ANDROID_ID.
        if ("0".equals(ConfigPublic.app_get_device_information)) {
            return device_id;
        }
        LogUtil.i(TAG, "执行了 getDevice_id， app_get_device_information = " + ConfigPublic.app_get_device_information);
        // The value comes from the settings content resolver, so it is whatever string the
        // platform holds under that key, or null if there is none.
        device_id = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return device_id;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public String getImei() {
        return "unkown";
    }

    /**
     * 统计条件
     * <p>
     * Android 10 后获取不了mac 地址，改用其他方式生成
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    public String getMac() {

        mac = "unkown";
        if ("0".equals(ConfigPublic.app_get_device_information)) {
            return mac;
        }
        LogUtil.i(TAG, "执行了 getMac， app_get_device_information = " + ConfigPublic.app_get_device_information);

        // Fallback value: the fixed string joined to the device id with an underscore, returned
        // whenever no hardware address can be read or the platform SDK object is absent.
        mac = "02:00:00:00:00:02" + "_" + getDevice_id();

        // A hardware read is attempted only once GameActivity.platfomSDK exists; the openid check
        // below only logs and does not change the result.
        if (GameActivity.platfomSDK != null) {
            if (!IsEmtry.isEmtry(GameActivity.platfomSDK.getOpenid())) {
                //已经登录

                LogUtil.i(TAG, "执行了 用户已经登录getOpenid = " + GameActivity.platfomSDK.getOpenid());
            }

            /* Android 10 后获取不了mac 地址，改用其他方式生成 */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StringBuffer buf = new StringBuffer();
                try {
                    // eth1 is tried first and wlan0 second; if neither exists, the fallback is
                    // returned.
                    NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
                    if (networkInterface == null) {
                        networkInterface = NetworkInterface.getByName("wlan0");
                    }
                    if (networkInterface == null) {
                        return mac;
                    }
                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr == null) {
                        return mac;
                    }
                    for (byte b : addr) {
                        // Each byte prints as two uppercase hex digits plus a colon, and Formatter
                        // treats a negative byte as unsigned, so (byte)0xAB gives "AB:".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        // Drops the trailing colon, so six bytes give 17 characters such as
                        // "1A:2B:3C:4D:5E:6F".
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    // A hardware address equal to the fixed string is not used, leaving the
                    // fallback built from the device id.
                    if (!"02:00:00:00:00:02".equals(buf.toString())) {
                        mac = buf.toString();
                        return mac;
                    }

                } catch (SocketException e) {
                    // A SocketException is only printed, and the fallback is returned.
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.i(TAG, "执行了 用户还没登录");
        }

        return mac;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public String getOnly_build() {
        // Recomputed on every call, so each call re-reads the MAC and device id.
        only_build = createOnlyBuild();
        return only_build;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public String getDevice() {
        device = Build.DEVICE;
        return device;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public String getDevice_version() {
        device_version = Build.VERSION.RELEASE;
        return device_version;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public int getSdk_version() {
        sdk_version = Build.VERSION.SDK_INT;
        return sdk_version;
    }

    /**
     * 统计条件
     *
     * @return
     */
    @SuppressLint("WrongConstant")
    public String getPhone_model() {
        // Brand and model are joined by one space: brand "B" with model "M" gives "B M".
        phone_model = getDevice_brand() + " " + Build.MODEL;
        return phone_model;
    }

    /**
     * 统计条件
     *
     * @return
     */
    public String getTel() {
        return "unkown";
    }

    public String getImsi() {
        return "unkown";
    }

    public String getCpu() {
        cpu = Build.CPU_ABI;
        return cpu;
    }

    public String getPhone_prodect() {
        phone_prodect = Build.PRODUCT;
        return phone_prodect;
    }

    public String getDisplay() {
        display = Build.DISPLAY;
        return display;
    }

    public String getDevice_brand() {
        device_brand = Build.BRAND;
        return device_brand;
    }

    public String getDevice_manufacture() {

        device_manufacture = Build.MANUFACTURER;

        return device_manufacture;
    }


    /**
     * 生成唯一标识串
     *
     * @return
     */
    public String createOnlyBuild() {
        // The digest input is "unkown" followed by the MAC and the device id; with collection set
        // to "0" all three parts are "unkown", so every device hashes the same string.
        return MD5.getMD5(getImei() + getMac() + getDevice_id());
    }

    @SuppressLint("NewApi")
    @Override
    public String toString() {
        // Calls every getter in turn, so building the string repeats the settings and
        // network-interface lookups and overwrites every field.
        return "DeviceBean : device_id = " + getDevice_id() + " ,imei = " + getImei() + " ,mac = " + getMac() + " ,only_build = " + getOnly_build() + " ,device = " + getDevice() + " ,device_version = " + getDevice_version() + " ,sdk_version = " + getSdk_version() + " ,phone_model = " + getPhone_model()
                + " ,tel = " + getTel() + " ,imsi = " + getImsi() + " ,cpu = " + getCpu()
                + " ,phone_prodect = " + getPhone_prodect() + " ,display = " + getDisplay() + " ,device_brand = " + getDevice_brand() + " , device_manufacture = " + getDevice_manufacture();

    }
}
