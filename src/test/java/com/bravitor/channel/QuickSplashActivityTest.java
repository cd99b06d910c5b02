/*
 * Robolectric test that the splash screen starts nothing at first. After SPLASH_MILLIS of
 * main-looper time, it must start GameActivity and be finishing.
 */
package com.bravitor.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuickSplashActivityTest extends AppTest {

    @Test
    public void afterSplashGameMainActivityOpens() {
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        // This is checked before idling, so a start that happened immediately would fail the test.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the paused main looper's clock runs the splash's delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
