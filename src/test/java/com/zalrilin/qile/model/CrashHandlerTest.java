/*
 * Checks that after GameActivity starts, an uncaught exception on any thread is saved by
 * CrashHandler and then passed on. The handler saves the message with its stack trace and the time
 * in its bug preferences, then forwards the exception once to the default handler that was set
 * before. The test installs its own default handler before starting the activity, so passedOn
 * records exactly what CrashHandler forwards. Afterwards the loopers of "pool-" threads are quit,
 * because the handler leaves one looping.
 */
package com.zalrilin.qile.model;

import static org.junit.Assert.*;

import android.os.Looper;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class CrashHandlerTest extends AppTest {

    @Test
    public void uncaughtExceptionAfterGameStartIsSavedReadBackAndPassedOn() throws Exception {
        // the handler that was there before the game, which on a device ends the process
        List<Throwable> passedOn = new ArrayList<>();
        // The loopers are counted before the crash, so the wait at the end can see the new one
        // appear.
        long loopers = poolLoopers();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // The activity starts twice, yet the size check below shows the crash still reaches
            // the earlier handler only once.
            Robolectric.buildActivity(GameActivity.class).setup();
            // Before any crash the stored message is "unknow".
            assertEquals("unknow", CrashHandler.getInstance().getBugPreferences().get("bugMsg"));

            Thread game = new Thread(() -> {
                throw new IllegalStateException("game crash");
            });
            game.start();
            // The uncaught handler runs on the dying thread before it ends, so the preferences are
            // written by the time join returns.
            game.join();

            Map<String, String> bug = CrashHandler.getInstance().getBugPreferences();
            assertTrue(bug.get("bugMsg").contains("IllegalStateException: game crash"));
            assertTrue(bug.get("bugMsg").contains("at " + CrashHandlerTest.class.getName()));
            // The time is stored as year-month-day and hour:minute:second, separated by a space.
            assertTrue(bug.get("bugTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("game crash", passedOn.get(0).getMessage());
            assertEquals(1, passedOn.size());
        } finally {
            // Resetting to null stops later tests' uncaught exceptions from landing in this list.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // the handler leaves its pool thread looping for ever: free it for the tests that follow
        waitFor("crash looper", () -> poolLoopers() > loopers);
        // Executors' default thread names begin with "pool-". quitSafely ends each such loop so
        // the thread can finish.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("pool-")) {
                looper.quitSafely();
            }
        }
    }

    private static long poolLoopers() {
        return ShadowLooper.getAllLoopers().stream().filter(l -> l.getThread().getName().startsWith("pool-")).count();
    }
}
