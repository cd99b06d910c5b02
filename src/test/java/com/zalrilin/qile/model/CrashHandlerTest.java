package com.zalrilin.qile.model;

import static org.junit.Assert.*;

import android.os.Looper;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class CrashHandlerTest extends AppTest {

    @Test
    public void uncaughtExceptionAfterGameStartIsSavedAndReadBack() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals("unknow", CrashHandler.getInstance().getBugPreferences().get("bugMsg"));

        Thread game = new Thread(() -> {
            throw new IllegalStateException("t2 crash");
        });
        game.start();
        game.join();

        waitFor("crash saved", () -> CrashHandler.getInstance().getBugPreferences().get("bugMsg")
                .contains("IllegalStateException: t2 crash"));
        Map<String, String> bug = CrashHandler.getInstance().getBugPreferences();
        assertTrue(bug.get("bugMsg").contains("at " + CrashHandlerTest.class.getName()));
        assertTrue(bug.get("bugTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // the handler leaves its pool thread looping for ever: free it for the tests that follow
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("pool-")) {
                looper.quitSafely();
            }
        }
    }
}
