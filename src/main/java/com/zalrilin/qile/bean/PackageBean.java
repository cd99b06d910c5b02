/*
 * Supplies the app's display name, package name, version name and version code from one shared
 * instance created lazily by getInstance, which also replaces the static context on every call.
 * Each getter stores what it returns in the matching public field, and toString prints those
 * fields, so a value appears there only after its getter has run. Version lookups go through
 * getPackageInfo, which is skipped when ConfigPublic.app_get_device_information is "0".
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.GetResource;

import java.io.Serializable;

/**
 * 与包有关的信息类
 */
public class PackageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static Context mContext;

    //单例模式
    private static PackageBean packageBean;

    public static PackageBean getInstance(Context context) {
        mContext = context;
        if (packageBean == null) {
            synchronized (PackageBean.class) {
                if (packageBean == null) {
                    packageBean = new PackageBean();
                }
            }
        }
        return packageBean;
    }

    private PackageBean() {

    }

    public String apkName;

    public String getApkName() {
        // The name comes from the string resource called game_name, found by name at run time.
        apkName = mContext.getString(GetResource.getResourceStringID(mContext,"game_name"));
        return apkName;
    }

    public String packageName;

    public String getPackageName() {
        packageName = mContext.getPackageName();
        return packageName;
    }

    public String versionName;

    /**
     * 获取版本名，从PackageInfo读取
     *
     * @return
     */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        if (info != null) {
            // On a null PackageInfo the field keeps its previous value, which is null before any
            // successful lookup.
            versionName = info.versionName;
        }
        return versionName;
    }


    public int versionCode;

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info != null) {
            // Same rule as getVersionName: the field stays 0 until a lookup succeeds.
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * 获取软件信息
     *
     * @return
     */
    public PackageInfo getPackageInfo() {

        if ("0".equals(ConfigPublic.app_get_device_information)) {
            return null;
        }

        PackageInfo packageInfo = null;
        PackageManager mPackageManager = mContext.getPackageManager();
        try {

            // A missing package is printed and yields null; GET_ACTIVITIES also fills the activity
            // list, which these getters do not read.
            packageInfo = mPackageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    @Override
    public String toString() {
        return "PackageBean : apkName = " + apkName + " ,packageName = " + packageName + " ,versionName = " + versionName + " ,versionCode = " + versionCode;
    }
}
