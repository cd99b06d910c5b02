/*
 * Checks the platform login path end to end. startAndLogIn brings the game past the SDK splash,
 * creates a stub account, and clears the recorders of game-library calls, YD data events and
 * server requests. It then logs in on screen and waits for the first call into the game library.
 * The login test reads that first call and the server reports that follow. The account-change test
 * enters a server first, then calls changeAccount twice, with and without stored platform login
 * info, and compares the exact call sequences.
 */
package com.zalrilin.qile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravitor.data.YDDataHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.GameActivityTest;

import java.util.List;

import org.cocos2dx.lib.GameLibraryCalls;
import org.junit.Test;

import stubs.server.SignIn;

public class JniHelperLoginTest extends AppTest {

    /** The game is up (SDK inited, logo shown, game library loaded) and the player logs in when it asks. */
    static SignIn.Account startAndLogIn(String name) {
        // The native game library is loaded before the activity starts, so the later calls into it
        // reach the recorder.
        System.loadLibrary("cocos2dcpp");
        GameActivity game = GameActivityTest.startAndAgree(() -> { }).get();
        advance("SDK init", () -> game.findViewById(R.id.splash) != null);
        SignIn.Account a = server.signIn.create(name, "pw1");
        // The recorders are cleared only after the account exists, so what is checked later comes
        // from the login alone and index 0 is the login hand-off.
        GameLibraryCalls.clear();
        YDDataHelper.clear();
        server.clearRequests();

        logInOnScreen(game, name, "pw1");
        // Login is done once the game library has received at least one call.
        waitFor("login info", () -> !GameLibraryCalls.calls().isEmpty());
        return a;
    }

    @Test
    public void platformLoginHandsLoginInfoToGameAndReportsIt() throws Exception {
        SignIn.Account a = startAndLogIn("loginplayer");
        String call = GameLibraryCalls.calls().get(0);
        // The third field must be yd, a run of 32 lowercase hex digits, 1 and yd, joined by #,
        // with the flag false; uid and token are spliced into the pattern unescaped.
        assertTrue(call, call.matches("saveLoginInfo\\(" + a.uid + "," + a.token + ",yd#[0-9a-f]{32}#1#yd,false\\)"));
        assertEquals(a.uid, JniHelper.getOpenID());
        assertEquals(a.token, JniHelper.getToken());
        assertTrue(server.await("/service/user/upload", 5000).query.contains("openid=" + a.uid));
        assertTrue(YDDataHelper.events().contains("onEventRegister(" + a.uid + ")"));
        assertTrue(server.await("/service/device/check", 5000).query.contains("openid=" + a.uid));
    }

    @Test
    public void changeAccountLogsOutAndSendsGameBackToLogin() throws Exception {
        SignIn.Account a = startAndLogIn("switchplayer");
        // A role is entered on server s1 first, so changeAccount runs with a role in play; the
        // wait below holds until the YD role update shows the entry was taken.
        JniHelper.PlatformLoginServer("{\"allParams\":{\"OPENT_ID\":\"" + a.uid + "\",\"CHANNEL\":\"yd\",\"PLAYER_ID\":\"r1\","
                + "\"ROLE_NAME\":\"n\",\"PLAYER_LV\":\"1\",\"VIP_LV\":\"0\",\"SERVER_ID\":\"1\",\"SERVER_NAME\":\"s1\","
                + "\"ARMY_GROUP_NAME\":\"\",\"OWN_GEM\":\"0\"}}");
        waitFor("in server", () -> YDDataHelper.events().stream().anyMatch(e -> e.startsWith("onEventUpdateRole")));
        GameLibraryCalls.clear();
        server.clearRequests();

        JniHelper.changeAccount();
        // Idling runs what changeAccount posted to the main looper; without it the call list would
        // not yet hold those entries.
        shadowOf(Looper.getMainLooper()).idle();
        String empty = "saveLoginInfo(,,,false)";
        // With login info stored, changeAccount yields two rounds of returnLogin followed by an
        // empty saveLoginInfo, leaves the token empty and logs the uid out on the server.
        assertEquals(List.of("returnLogin()", empty, "returnLogin()", empty), GameLibraryCalls.calls());
        assertEquals("", JniHelper.getToken());
        assertTrue(server.await("/api/v3/user/logout", 5000).body.contains("uid=" + a.uid));

        GameLibraryCalls.clear();
        // Once the platform login info is cleared, the same call still sends two empty
        // saveLoginInfo calls but no returnLogin.
        JniHelper.clearPlatformLoginInfo();
        JniHelper.changeAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(empty, empty), GameLibraryCalls.calls());
    }
}
