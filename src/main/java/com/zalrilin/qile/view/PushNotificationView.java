/*
 * Posts a notification that brings GameActivity back when tapped, and builds a default one from
 * string resources. showNotification uses a high-importance silent channel on Android O and later
 * and the plain builder before that. Both branches post under id 0, so each call replaces the
 * previous notification. defaultPushNotification picks the content text by ConfigControlBean's
 * game_type and passes the same title as both ticker and content title.
 */
package com.zalrilin.qile.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class PushNotificationView {
    private static final String TAG="PushNotificationView";


	public static void showNotification(Context context, String tipsTitle, String contentTitle, String contentText) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //点击通知栏触发的事件（intent）
        Intent intent = new Intent(context, GameActivity.class);
        // These flags reuse a GameActivity already in the task, moving it to the front instead of
        // stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
        		intent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id must match the one given to the builder below; recreating an existing
			// channel keeps the importance and sound it was first given.
			String id = "100";
			String channelName = "qile";

			NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.setShowBadge(true);
			// A null sound and no vibration make the channel silent despite its high importance.
			notificationChannel.setSound(null, null);
			notificationChannel.enableVibration(false);
			nm.createNotificationChannel(notificationChannel);

			// setNumber reports a fixed count of 3, whatever the content.
			Notification notification = new Notification.Builder(context, id)
					.setAutoCancel(true)
					.setTicker(tipsTitle)
					.setContentTitle(contentTitle)
					.setContentText(contentText)
					.setContentIntent(pendingIntent)
					.setSmallIcon(GetResource.getResourceDrawableID(context,"game_icon"))
					.setWhen(System.currentTimeMillis())
					.setNumber(3).build();
			nm.notify(0, notification);
			LogUtil.i(TAG,"执行了NotificationChannel");
		} else {
			Notification notify = new Notification.Builder(context)
					.setAutoCancel(true)//点击通知后，通知自动消失
					.setTicker(tipsTitle)//通知弹出时的提示信息 即标题，只在第一次弹出时显示
					.setContentTitle(contentTitle)      //标题,栏目的标题
					.setContentText(contentText)         //内容
					.setSmallIcon(GetResource.getResourceDrawableID(context,"game_icon"))
					.setContentIntent(pendingIntent)     //定义事件
					.setWhen(System.currentTimeMillis())//可选，通知被创建的时间
			        .setNumber(3)
					.build();
			nm.notify(0, notify);//参数1，是通知的ID，如果重复并且没有取消前一个，前一个的通知将取消。
		}
	}

    public static void defaultPushNotification (Context mContext) {
        String notifyTitle = GetResource.getResourceString(mContext, "push_title");
        String push_content = GetResource.getResourceString(mContext, "push_content");
        // Game type "2" uses its own push_content_xiyou text; any other value, including null,
        // uses push_content.
        String notifyContent = "2".equals(ConfigControlBean.getInstance().game_type)?GetResource.getResourceString(mContext, "push_content_xiyou"):push_content;
        PushNotificationView.showNotification(mContext, notifyTitle, notifyTitle, notifyContent );
    }
}
