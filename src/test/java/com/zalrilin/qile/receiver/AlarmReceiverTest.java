/*
 * Checks AlarmReceiver's push notice. On its own alarm action or on boot completed, it asks
 * /service/push once and posts one notification with the server's title and text. When the server
 * title is empty, it falls back to the app's push_title and push_content strings. The registration
 * test checks that registAlarmReceiver sets a repeating wakeup alarm and registers a time-tick
 * receiver. pushAfter cancels earlier notifications and clears requests, so the notification and
 * the request count belong to the broadcast just sent.
 */
package com.zalrilin.qile.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrilin.qile.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** Push notices from the alarm and boot broadcasts; the repeating alarm and the time-tick receiver. */
public class AlarmReceiverTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast and returns the notification it leads to. */
    private Notification pushAfter(String action) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        server.clearRequests();
        // setPackage aims the broadcast at this app, so its receiver is reached.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // The notification is posted only after the server answers, so the test waits for it.
        waitFor("notification", () -> shadowOf(nm).size() > 0);
        assertEquals(1, server.requests("/service/push").size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void serverNoticeOrDefaultIsShown() {
        Notification n = pushAfter(AlarmReceiver.ALARM_NAME);
        assertEquals(server.game.pushTitle, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(server.game.pushContent, n.extras.getString(Notification.EXTRA_TEXT));

        String title = server.game.pushTitle;
        // An empty title makes the receiver use the defaults. The title is restored in finally for
        // later tests.
        server.game.pushTitle = "";
        try {
            n = pushAfter(Intent.ACTION_BOOT_COMPLETED);
        } finally {
            server.game.pushTitle = title;
        }
        // The text also switches to the default even though the server content was unchanged, so
        // an empty title alone selects both defaults.
        assertEquals(app.getString(com.zalrilin.qile.R.string.push_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(com.zalrilin.qile.R.string.push_content), n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void registerSetsRepeatingAlarmAndTimeTickReceiver() {
        // A true isRegister flag left by an earlier registration would stop this one, so it is
        // reset first.
        ReflectionHelpers.setStaticField(AlarmReceiver.class, "isRegister", false);
        AlarmReceiver.registAlarmReceiver(app);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 20 × 60 × 1000 = 1,200,000 ms, which is twenty minutes.
        assertEquals(20 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm fires ALARM_NAME, the same action that leads to a push in pushAfter.
        assertEquals(AlarmReceiver.ALARM_NAME, shadowOf(alarm.operation).getSavedIntent().getAction());

        boolean tick = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            tick |= w.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK);
        }
        assertTrue(tick);
        // Unregistering keeps the receiver from staying registered into later tests.
        AlarmReceiver.destoryRegisterReceiver(app);
    }
}
