/*
 * Checks the play-time limit. Once the limit is reached after login, the heartbeat raises
 * TIMEOUT_FLAG, takes the server's heartbeat interval, and starts the real-name screen in time-out
 * mode with the matching tip. Building that screen clears the flag again. restore puts back the
 * limit and identity switch that other tests expect.
 */
package com.bravitor.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravitor.user.YdUser;
import com.bravitor.user.basic.R;
import com.zalrilin.qile.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HeartBeatReportTest extends AppTest {

    @After
    public void restore() {
        // 90 minutes in milliseconds: 90 × 60000 = 5,400,000.
        server.signIn.playLimit = 90 * 60000;
        server.signIn.identitySwitch = true;
    }

    @Test
    public void playTimeUpOpensRealNameInTimeoutMode() {
        server.signIn.identitySwitch = false;
        LoginSDKActivityTest.logIn("kid", "pw1");
        // Set only after logIn, so the login itself runs under the normal limit.
        server.signIn.playLimit = 0;
        // Cleared first, so the wait below can only succeed on a flag raised by this resume.
        HeartBeatReport.TIMEOUT_FLAG = false;
        YdUser.getInstance().onResume(LoginSDKActivityTest.game);
        waitFor("time-out", () -> HeartBeatReport.TIMEOUT_FLAG);
        assertEquals(server.signIn.heartbeatInterval, HeartBeatReport.interval);
        Intent intent = shadowOf(LoginSDKActivityTest.game).getNextStartedActivity();
        LoginSDKActivity screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        assertEquals("您的游戏时长已到，请完成实名认证后继续游戏",
                ((TextView) screen.findViewById(R.id.yd_realname_tip)).getText().toString());
        assertFalse(HeartBeatReport.TIMEOUT_FLAG);
    }
}
