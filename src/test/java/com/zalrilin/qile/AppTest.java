/*
 * Shared base for the Robolectric tests here, with one StubServer started before each test class
 * in a static field that tests may replace. waitFor and advance poll a condition while running the
 * main looper and fail with the given name on timeout. waitFor only runs tasks already due, while
 * advance also moves the looper clock 100 ms per turn. exitStatus swaps in a SecurityManager that
 * turns System.exit into an Exit exception, and restores the previous manager afterwards.
 */
package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravitor.user.activity.LoginSDKActivity;
import com.bravitor.user.basic.R;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Base of the app's tests: the stand-in servers are up, and helpers run the main looper while background work
 * finishes and catch a System.exit without ending the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and shared by all tests in a class; a test that stops it must start a new one and
     * assign it here.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * The announcement is fetched after each login and its reply comes on its own; one that comes after its test
     * would show over the next test's screens, so only a test that sets a notice gets one.
     */
    @Before
    public void noAnnouncement() {
        server.signIn.noticeContent = "";
    }

    /** The game asks to log in (PlatformLogin opens the account screen) and the player enters name and password there. */
    protected static void logInOnScreen(Activity game, String name, String password) {
        JniHelper.PlatformLogin(false);
        // Idling lets any work PlatformLogin queued on the main looper run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginSDKActivity.class.getName(), intent.getComponent().getClassName());
        LoginSDKActivity screen = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.yd_login_account)).setText(name);
        ((TextView) screen.findViewById(R.id.yd_login_password)).setText(password);
        screen.findViewById(R.id.yd_login_button).performClick();
    }

    /** Runs the main looper until cond holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is wall-clock time, so a condition that never holds fails after about 15 s
        // however quick each idle is.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle runs only tasks due now; postDelayed work stays queued, which is what advance
            // is for.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real sleep gives background threads, such as HTTP replies, time to deliver
                // before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitFor, with the main looper's clock moving (animations, postDelayed); fails after 20 s. */
    protected static void advance(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each turn moves the looper clock 100 ms, so a 3 s delayed post runs after about 30
            // turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Thrown in place of System.exit while {@link #exitStatus} runs. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs r and returns the status it passed to System.exit; fails when it did not exit. */
    protected static int exitStatus(Runnable r) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Other permission checks are let through, so only exiting behaves differently while
            // this manager is set.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The exception unwinds r at the exit call and is caught below with its status.
                throw new Exit(status);
            }
        });
        try {
            r.run();
            // The exit may happen in work that r posted to the main looper, so that work runs
            // before the test concludes there was no exit.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exit e) {
            return e.status;
        } finally {
            // The previous manager is restored whether r exits, returns or throws something else.
            System.setSecurityManager(before);
        }
        // Reached only when r and the queued work finished without exiting; any other exception
        // from r propagates instead.
        throw new AssertionError("no System.exit");
    }
}
