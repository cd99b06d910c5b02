/*
 * Checks the start-up of GameActivity. startAndAgree builds the activity, lets the caller change
 * the configuration, then clicks the agree button of the privacy dialog. The start test follows
 * the content view from the first logo to the second logo, then to the hot-update activity, and
 * back into the Cocos2d-x surface. setParam edits the loaded public config in place, and
 * reloadConfig restores it after every test, so one test's change never reaches the next.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.util.GetResource;

import java.time.Duration;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends AppTest {

    /** Changes a loaded twzw_public.properties value (the activity reloads the file on create). */
    public static void setParam(String key, String value) {
        // Every loaded map that holds the key is changed; a key that no map holds is not added.
        for (Map<String, String> m : ConfigPublic.listConfig) {
            if (m.containsKey(key)) {
                m.put(key, value);
            }
        }
    }

    /** Starts GameActivity and agrees to its privacy dialog after running before. */
    public static ActivityController<GameActivity> startAndAgree(Runnable before) {
        // updateSuccess is static and a loading dialog may still be up from an earlier test, so
        // both are reset before building.
        GameActivity.updateSuccess = false;
        LoadingDialog.stopLoadingDialog();
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        // before runs after setup but ahead of the agree click, so a config change made there is
        // seen by the start that follows consent.
        before.run();
        // tv2 on the latest dialog is the agree button of the privacy dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        return c;
    }

    @After
    public void reloadConfig() {
        // Rereads the public properties file into ConfigPublic, undoing any setParam change.
        ConfigPublic.getInstance(RuntimeEnvironment.getApplication()).getSDKconfig("twzw_public.properties");
    }

    private static View content(GameActivity game) {
        // The first child of the content frame is the screen on show: the splash, a logo layout or
        // the GL surface.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean shows(GameActivity game, String drawable) {
        View v = content(game);
        // Compares the drawable the background was inflated from with the id looked up by name; a
        // view with no background never matches.
        return v != null && v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId()
                == GetResource.getResourceDrawableID(game, drawable);
    }

    @Test
    public void startShowsLogoThenHotUpdateThenEngine() {
        server.clearRequests();
        ActivityController<GameActivity> c = startAndAgree(() -> {
        });
        GameActivity game = c.get();
        assertEquals("10001", ConfigPublic.getParam("app_id"));
        assertEquals("yd", SDKTxtBean.getInstance().getChannel());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(R.style.twzwBlackTheme, game.getThemeResId());
        assertTrue(GameActivity.platfomSDK instanceof PlatformSDK);
        waitFor("first-enter report", () -> !server.requests("/service/user/upload").isEmpty());

        advance("logo", () -> shows(game, "game_logo"));
        assertEquals(R.id.splash, content(game).getId());
        advance("second logo", () -> shows(game, "game_logo1"));
        Intent[] next = new Intent[1];
        // The one-element array carries the started intent out of the lambda.
        advance("hot update", () -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(VersionControllerActivity.class.getName(), next[0].getComponent().getClassName());

        // The game is paused and stopped while the update activity runs, then restarted, as
        // happens when that activity is on top.
        c.pause().stop();
        VersionControllerActivity vc = Robolectric.buildActivity(VersionControllerActivity.class, next[0]).setup().get();
        advance("update finished", vc::isFinishing);
        assertTrue(GameActivity.updateSuccess);
        // After a successful update, resuming shows the GL surface and a loading dialog, which is
        // gone after 3000 ms.
        c.restart().start().resume();
        assertTrue(content(game) instanceof Cocos2dxGLSurfaceView);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(loading.isShowing());
    }

    @Test
    public void missingChannelParameterShowsItsToastAndStops() {
        server.clearRequests();
        GameActivity game = startAndAgree(() -> setParam("app_id", "")).get();
        // With app_id empty, even after 10 s the toast names the parameter, no switch request goes
        // out, no splash shows and no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("渠道参数app_id为空，请检查", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/api/v3/app/switch").isEmpty());
        assertNull(game.findViewById(R.id.splash));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void specialLogoShowsExtraSplash() {
        GameActivity game = startAndAgree(() -> setParam("app_specialLogo", "1")).get();
        // The special-logo flag adds a LinearLayout screen whose background is the first logo.
        advance("logo", () -> content(game) instanceof LinearLayout);
        assertTrue(shows(game, "game_logo"));
    }
}
