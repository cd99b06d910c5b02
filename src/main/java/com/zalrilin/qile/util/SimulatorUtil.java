/*
 * Guesses whether the app runs on an emulator from build properties, CPU info and phone features.
 * isSimulator flags a device when isFeatures matches a build-property pattern or
 * checkIsNotRealPhone finds "intel" or "amd" in /proc/cpuinfo, then clears the flag for HUAWEI or
 * HONOR devices that can resolve a dial intent. readCpuInfo feeds checkIsNotRealPhone by running
 * cat in a child process, while isAndroidEmulator is a separate check on Build.PRODUCT alone. No
 * state is kept between calls.
 */
package com.zalrilin.qile.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SimulatorUtil {
    private static final String TAG = "SimulatorUtil";
    public static final boolean isAndroidEmulator() {
        Log.d(TAG, "model=" + Build.MODEL);
        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            // Matches "sdk" exactly, or with an underscore on either side: "sdk_gphone_x86" and
            // "google_sdk" both count, while "mysdkphone" does not.
            isEmulator = product.equals("sdk") || product.contains("_sdk")
                    || product.contains("sdk_");
        }
        Log.d(TAG, "isEmulator=" + isEmulator);
        LogUtil.i(TAG, "当前设备是否模拟器，isEmulator = "+ isEmulator);
        return isEmulator;
    }



    /**
     * 判断当前设备是否为模拟器
     * @param context
     * @return
     */
    public static boolean isSimulator(Context context){
        boolean isSimulator=false;
        // Either signal is enough, and isSignPhone is only consulted then, so a HONOR device with
        // an Intel CPU and a dialer is still reported as not a simulator.
        if (isFeatures()||checkIsNotRealPhone()){
            isSimulator=!isSignPhone(context);
        }
        if (isSimulator){
            LogUtil.i(TAG, "当前设备是模拟器");
        }else {
            LogUtil.i(TAG, "当前设备不是模拟器");
        }
        return isSimulator;
    }


    public static boolean isSignPhone (Context context){
        // The brand is compared case-insensitively, so "Huawei" and "honor" also match, and the
        // short-circuit && runs canDial only for these brands.
        if ((Build.BRAND.equalsIgnoreCase("HUAWEI")||Build.BRAND.equalsIgnoreCase("HONOR"))&&canDial(context)){
            return true;
        } else {
            return false;
        }
    }
    public static boolean canDial(Context context){
        Intent intent = new Intent();
        // Any tel: URI works here; resolveActivity returns null when no installed activity handles
        // ACTION_DIAL for it, and the check reads that as no phone capability.
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 蓝牙检测
     * 没有蓝牙适配器或适配器名称为空时返回真
     * @return
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter mbluetoothadapter=BluetoothAdapter.getDefaultAdapter();
        if (mbluetoothadapter==null){
            return true;
        }else{
            if (TextUtils.isEmpty(mbluetoothadapter.getName())){
                return true;
            }
            return false;
        }
    }

    /**
     * 通过特征判断是否为模拟器
     * @return
     */
    public static boolean isFeatures(){
        // Any one match is enough; FINGERPRINT is lower-cased only for the vbox and test-keys
        // checks, while the generic prefix and the MODEL and MANUFACTURER checks are
        // case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
    /**
     * 检测当前设备是不是真实手机
     * @return  true：CPU信息包含intel或amd，不是真实手机   false：未发现此特征
     */
    public static boolean checkIsNotRealPhone(){
        String cpuInfo = readCpuInfo();
        // Both words are lower-case because readCpuInfo lower-cases its whole result; an empty
        // result from a failed read matches neither and gives false.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            return true;
        }
        return false;
    }

    /**
     * 读取CPU信息
     *
     * @return 小写的CPU信息，读取失败时为空字符串
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            // Running cat through ProcessBuilder copies /proc/cpuinfo to the child's standard
            // output, which is read below.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            // Lines are joined with no separator, which is enough for the substring searches in
            // checkIsNotRealPhone.
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {

        }
        return result;
    }


}
