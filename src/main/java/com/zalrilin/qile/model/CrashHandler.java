/*
 * Singleton that init installs as the process-wide default uncaught exception handler. On a crash
 * it runs on the failing thread. It turns the stack trace and time into a record and writes that
 * record synchronously to the "savebug" preferences. It then posts a message that logs a resource
 * string and forwards the throwable to the handler that was installed before. getBugPreferences
 * reads back the last saved record. Both preference methods need init to have set the context
 * first.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrilin.qile.bean.BugBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Set only by init; stays null if no earlier default handler existed.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler crashHandler;

    private static Context mContext;

    Handler handler = new Handler() {
        // This is processed on the Looper of the thread that created the singleton, not on the
        // crashing thread or the pool thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtil.i(TAG, GetResource.getResourceString(mContext, "crashhandler_show"));
            }
        }
    };

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (crashHandler == null) {
            synchronized (CrashHandler.class) {
                if (crashHandler == null) {
                    // Handler is a field initializer, so it binds to this calling thread's Looper.
                    // The first getInstance call must come from a thread that has one.
                    crashHandler = new CrashHandler();
                }
            }
        }
        return crashHandler;
    }

    public void init(Context context) {
        // setBugPreferences and getBugPreferences dereference this static, so init must come
        // before them.
        mContext = context;
        // The previous handler is captured before replacing it, once: a second init keeps the one
        // from the first, so the crash is not passed back to this handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 捕获异常
     *
     * @param thread
     * @param ex
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        LogUtil.i(TAG, "执行了uncaughtException方法");

        // Serializes crashes arriving from several threads, so their preference writes do not
        // interleave.
        synchronized (this) {
            if (ex != null) {
                // A non-null throwable is saved here, then passed on to the previous handler,
                // which ends the process.
                handleException(ex);
                // With no earlier handler, this method simply returns after saving. Nothing here
                // ends the process in that case.
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            } else if (ex == null) {
                // A null throwable saves nothing. It is still forwarded, or only logged when no
                // earlier handler exists.
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                } else {
                    LogUtil.i(TAG, "处理异常信息失败");
                }
            } else {
                LogUtil.i(TAG, "处理异常信息失败");
            }
        }
    }

    /**
     * 自定义错误处理
     * <p>
     * 先在当前线程保存异常信息（之后进程会结束），再在新线程中发送提示消息
     */
    private void handleException(final Throwable ex) {

        LogUtil.i(TAG, "执行了handleException方法,ex = " + ex.getMessage());
        saveAndSendBug(ex);
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                LogUtil.i(TAG, "执行了自定义处理异常,可以选择弹出提示或者弹出对话框");
                // The message is queued to the handler's own looper thread. This pool thread only
                // gets a Looper so that it can run one.
                handler.sendEmptyMessage(1);
                Looper.loop();
            }
        });
    }

    /**
     * 将bug信息保存到本地
     */
    private void saveAndSendBug(Throwable ex) {

        LogUtil.i(TAG, "执行了saveAndSendBug");


        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The full trace, including causes, is rendered into the StringWriter, giving one
        // multi-line string.
        ex.printStackTrace(printWriter);

        BugBean bugBean = new BugBean();
        bugBean.bugMsg = stringWriter.toString();
        bugBean.bugTime = DateTime.dateFormat();

        printWriter.close();

        // Overwrites the previous record, so only the latest crash is kept.
        setBugPreferences(bugBean);

    }

    /**
     * 发送bug信息到服务器
     *
     * @param bugBean
     */
    private static void sendBugServer(final BugBean bugBean) {
        LogUtil.i(TAG, "执行了sendBugServer");

        Map<String, String> params = new HashMap<>();

        PackageBean packageBean = PackageBean.getInstance(mContext);
        String apkName = packageBean.getApkName();
        String channel = packageBean.getPackageName();
        String versionName = packageBean.getVersionName();
        String versionCode = String.valueOf(packageBean.getVersionCode());

        DeviceBean deviceBean = new DeviceBean(mContext);
        String device = deviceBean.getDevice();
        String imei = deviceBean.getDevice_id();
        String model = deviceBean.getPhone_model();
        String sdkVersion = deviceBean.getSdk_version() + "";

        params.put("bugInfo", bugBean.bugMsg);
        params.put("bugTime", bugBean.bugTime);

        params.put("apkName", apkName);
        params.put("channel", channel);
        params.put("versionName", versionName);
        params.put("versionCode", versionCode);

        params.put("device", device);
        params.put("deviceId", imei);
        params.put("model", model);
        params.put("sdkVersion", sdkVersion);

        final String body = HttpManager.getParams(params);

        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = new HttpManager(mContext).httpPost(HttpURL.REPORT_BUG_URL, body, "");
                LogUtil.i(TAG, "上传bug结果 : " + result);
            }
        });
    }

    /**
     * 设置bug错误信息到本地
     *
     * @param bugBean
     */
    public void setBugPreferences(BugBean bugBean) {
        LogUtil.i(TAG, "执行了setBugPreferences");
        // The "savebug" file is shared with getBugPreferences.
        SharedPreferences preferences = mContext.getSharedPreferences("savebug", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bugMsg", bugBean.bugMsg);
        editor.putString("bugTime", bugBean.bugTime);
        // commit writes synchronously, unlike apply. The record therefore reaches storage before
        // control passes to the earlier handler.
        editor.commit();
    }

    /**
     * 获取本地bug异常信息
     */
    public Map<String, String> getBugPreferences() {
        LogUtil.i(TAG, "执行了getBugPreferences");
        SharedPreferences preferences = mContext.getSharedPreferences("savebug", Context.MODE_PRIVATE);
        // "unknow" is returned for both fields when no crash has been saved yet. A new map is
        // built on every call.
        String bugMsg = preferences.getString("bugMsg", "unknow");
        String bugTime = preferences.getString("bugTime", "unknow");
        Map<String, String> data = new HashMap<>();
        data.put("bugMsg", bugMsg);
        data.put("bugTime", bugTime);
        return data;
    }


}
