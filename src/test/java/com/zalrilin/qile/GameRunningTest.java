/*
 * Base for the JniHelper tests. startGame takes GameActivity through the privacy dialog, the
 * hot-update activity and loading, then clears the recorders and the server's requests so each
 * test sees only the calls it causes. login and the sdk() accessor act on that running game, so
 * startGame must come first.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravitor.data.YDDataHelper;
import com.bravitor.pay.YdPay;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.sdkbase.IPlatfomSDK;

import org.cocos2dx.lib.GameLibraryCalls;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Base of the JniHelper tests: the game is started as the host starts it, up to the running engine. */
public abstract class GameRunningTest extends AppTest {
    /**
     * The controller is kept so tests can drive lifecycle steps such as pause and resume.
     */
    protected ActivityController<GameActivity> game;

    /** GameActivity through privacy consent, SDK init, logo and hot update to the running engine. */
    protected GameActivity startGame() {
        // These static flags outlive the previous test's activity, so they are reset before a new
        // start.
        GameActivity.updateSuccess = false;
        GameActivity.isDeeplink = false;
        LoadingDialog.stopLoadingDialog();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // Agreeing on the consent dialog lets the start continue to SDK init and the hot update.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which can only capture effectively final
        // locals.
        advance("hot update", () -> (next[0] = shadowOf(game.get()).getNextStartedActivity()) != null);
        VersionControllerActivity vc = Robolectric.buildActivity(VersionControllerActivity.class, next[0]).setup().get();
        advance("update finished", vc::isFinishing);
        // Pausing and resuming the game lets it carry on once the update activity has finished.
        game.pause().resume();
        advance("loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Cleared here so calls recorded during start-up do not show up in a test's checks.
        GameLibraryCalls.clear();
        YDDataHelper.clear();
        DCTrackingAgent.clear();
        YdPay.clear();
        server.clearRequests();
        return game.get();
    }

    protected static IPlatfomSDK sdk() {
        return GameActivity.platfomSDK;
    }

    /** Logs in as the game does: PlatformLogin opens the sign-in screen, the player enters name and password. */
    protected String login(String name) {
        // Every account made this way gets the same password, which logInOnScreen then types.
        server.signIn.create(name, "pw123456");
        logInOnScreen(game.get(), name, "pw123456");
        // Login counts as done once the SDK reports a non-empty openid.
        waitFor("login", () -> !sdk().getOpenid().isEmpty());
        return server.signIn.account(name).uid;
    }

    /** The game's parameter text for loginServer and recharge. */
    protected static String params(String... keyValues) {
        // Builds nested JSON from key/value pairs: params("a","1","b","2") gives
        // {"<PARAMS_KEY_GAME>":{"a":"1","b":"2"}}. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder s = new StringBuilder("{\"" + JniHelper.PARAMS_KEY_GAME + "\":{");
        for (int i = 0; i < keyValues.length; i += 2) {
            s.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":\"").append(keyValues[i + 1]).append('"');
        }
        return s.append("}}").toString();
    }
}
