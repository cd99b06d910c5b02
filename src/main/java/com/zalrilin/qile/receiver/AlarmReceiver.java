/*
 * Fetches push content in the background on a schedule and registers a receiver that listens for
 * minute ticks. registAlarmReceiver sets a repeating alarm that broadcasts ALARM_NAME every
 * splitTime() milliseconds, then calls sendSystem to register systemReceiver at runtime for minute
 * ticks and the same action. The declared receiver (boot completed or ALARM_NAME) and
 * systemReceiver both end in handlerAlarm, which runs PushContent.getPushContent on a cached
 * thread pool. Static flags hold the shared state: isRegister prevents a second registration until
 * destoryRegisterReceiver clears it, and isShowNotification lets only the first dynamic broadcast
 * fetch at once.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushContent;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";
    public static final String ALARM_NAME = "com.zalrilin.qile.service.Alarm";

    /**
     * Static and set to true after the first systemReceiver broadcast starts a fetch; nothing in
     * this class clears it, so only that first broadcast fetches outside the four scheduled hours.
     */
    private static boolean isShowNotification;

    /**
     * Overwritten on every onReceive; the preference helpers read it, so they only work after
     * onReceive has stored a context.
     */
    public static Context mContext;

    @Override
    public void onReceive(Context context,final Intent intent){

        mContext = context;

        LogUtil.i(TAG,"onReceive接收到广播 : " + intent.getAction());

        // Any action other than boot completed or ALARM_NAME falls through both branches and does
        // nothing.
        if(null == intent || null == intent.getAction())return;

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            //开机完成执行
            handlerAlarm(mContext);
        }else
        if(intent.getAction().equals(ALARM_NAME)) {
            //通知栏推送
            handlerAlarm(mContext);
        }
    }


    /**
     * 执行广播定时器
     */
    public static void registAlarmReceiver(Context context) {
        LogUtil.i(TAG,"执行了registAlarmReceiver");
        Intent intent = new Intent();
        intent.setAction(ALARM_NAME);

        // The request code is 0 and the intent has the same action each time, so repeated calls
        // produce an equal PendingIntent and setRepeating replaces the earlier alarm instead of
        // adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // With splitTime() at 1,200,000 ms, the first broadcast comes 20 minutes after this call
        // and then every 20 minutes; the time is counted since boot and the alarm can wake the
        // device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+splitTime(),splitTime(),pendingIntent);//间隔20分钟

        // Registering here means systemReceiver also gets the ALARM_NAME broadcasts and the minute
        // ticks for as long as the registering context is alive.
        sendSystem(context);
    }

    /**
     * 抽取方法
     */
    public static void handlerAlarm(final Context context) {

        // The work is handed to the pool, so onReceive returns before getPushContent finishes.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                //通知
                PushContent.getPushContent(context);
            }
        });
    }

    private void setAlarmPreferences(String title, String content){
        // Both helpers use the private "alarm" preferences file with the keys "title" and
        // "content"; commit writes the values synchronously.
        SharedPreferences preferences = mContext.getSharedPreferences("alarm",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("title",title);
        editor.putString("content",content);
        editor.commit();
    }

    private String getAlarmPreferences(String name){
        SharedPreferences preferences = mContext.getSharedPreferences("alarm",Context.MODE_PRIVATE);
        // A key that was never written reads back as an empty string.
        return preferences.getString(name,"");
    }

    private static boolean isRegister;
    public static void sendSystem(Context context) {
        // isRegister is static, so only one registration is made per process; pass
        // destoryRegisterReceiver the same context, because unregistering on a different context
        // throws.
        if (!isRegister) {
            //动态广播注册
            IntentFilter intentFilter = new IntentFilter();
            // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered at
            // runtime, which is why this filter is registered in code.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(ALARM_NAME);

            context.registerReceiver(systemReceiver, intentFilter);
            isRegister = true;
            LogUtil.i(TAG,"执行了registerReceiver");
        }
    }

    /**
     * 销毁注册的广播接收者
     */
    public static void destoryRegisterReceiver(Context context) {
        if (isRegister) {
            context.unregisterReceiver(systemReceiver);
            isRegister = false;
            LogUtil.i(TAG,"执行了destoryRegisterReceiver");
        }
    }

    /**
     * 定义一个广播接收者,接收系统发出的广播
     * 手机每过一分钟执行这个广播
     */
    private static BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.i(TAG, "动态接受广播intent = " + intent.getAction());

            // The first broadcast of either action after registration triggers one fetch right
            // away.
            if(!isShowNotification){
                //开始轮询
                handlerAlarm(context);
                isShowNotification = true;
            }

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
            int min = calendar.get(Calendar.MINUTE);//分
            LogUtil.i(TAG,"动态接受广播执行了状态栏判断点：hour = " + hour + " ,min = " + min);


            // The check is exact: a tick at 17:00 gives hour 17 and min 0, so it fetches, but
            // 17:01 does not; if a tick is missed, that slot is skipped.
            if(min == 0){
                //推送频率8 点，12 点， 17 点，21 点
                if(hour == 8){
                    handlerAlarm(context);
                }else
                if(hour == 12){
                    handlerAlarm(context);
                }else
                if(hour == 17){
                    handlerAlarm(context);
                }else
                if(hour == 21){
                    handlerAlarm(context);
                }
            }


        }
    };


    /**
     * 1000 * 60 * 20 = 1,200,000, computed as an int and widened to long when returned.
     */
    public static long splitTime(){
        //20分钟
        return 1000 * 60 * 20;
    }

}
