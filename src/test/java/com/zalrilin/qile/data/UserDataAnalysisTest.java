/*
 * Checks that UserDataAnalysis sends each game step to /service/analysis with that step's code. It
 * also checks that only the code from the first reply is stored, and that no step is sent again
 * once a new process finds a stored reply. newProcess resets the class's two static fields before
 * and after each test, so every test begins as a fresh process. codesSent lists the type_id of
 * each recorded request in the order sent, and storedCode reads "code" from the "Analysis"
 * preferences. The server's analysisCode sets the reply code and is put back to 1 around each
 * test.
 */
package com.zalrilin.qile.data;

import static org.junit.Assert.*;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.GameActivityTest;
import com.zalrilin.qile.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserDataAnalysisTest extends AppTest {

    /** As at a new process start: no instance yet, nothing read from the stored reply. */
    static void newProcess() throws Exception {
        // Both fields are static, so set takes a null receiver. If either field is renamed,
        // getDeclaredField throws and every test fails in setUp.
        for (String name : new String[]{"userDataAnalysis", "saveAnalysis"}) {
            Field f = UserDataAnalysis.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("saveAnalysis") ? false : null);
        }
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        // A reply code of 1 is the value the tests expect to find stored after the first reply.
        server.game.analysisCode = 1;
        // Recorded requests and tracker events are cleared so that the exact-list assertions see
        // only this test's traffic.
        server.clearRequests();
        DCTrackingAgent.clear();
    }

    @After
    public void tearDown() throws Exception {
        // storedFirstReplyStopsRepeats sets the reply code to 7, so it is restored here for the
        // tests that follow.
        server.game.analysisCode = 1;
        newProcess();
    }

    private static List<String> codesSent() {
        // The regex replaces the whole query with the digits after type_id=, so
        // "channel_key=yd&type_id=4" becomes "4". A query without type_id would be left whole in
        // the list.
        return server.requests("/service/analysis").stream()
                .map(r -> r.query.replaceAll(".*\\btype_id=(\\d+).*", "$1")).collect(Collectors.toList());
    }

    private static String storedCode() {
        return SharedPreferencesUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), "Analysis").get("code");
    }

    @Test
    public void gameStepsSendTheirCodesAndTrackersRun() {
        GameActivity game = GameActivityTest.startAndAgree(() -> {
        }).get();
        // Each report is sent asynchronously, so every step waits for its code before the next
        // step runs. That keeps the order fixed for the exact list checked below, in which code 3
        // is never triggered.
        waitFor("activation", () -> codesSent().contains("1"));
        game.increaseUpdate();
        waitFor("update start", () -> codesSent().contains("2"));
        game.userSDK();
        waitFor("game start", () -> codesSent().contains("4"));
        game.isNetworkAvailablei();
        waitFor("environment check", () -> codesSent().contains("5"));
        game.PlatformLogin(false);
        waitFor("login start", () -> codesSent().contains("6"));
        assertEquals(List.of("1", "2", "4", "5", "6"), codesSent());
        assertTrue(server.requests("/service/analysis").get(0).query.contains("channel_key=yd"));
        // The stored code is the first reply's, 1.
        assertEquals("1", storedCode());
        assertTrue(DCTrackingAgent.events().contains("initWithAppIdAndChannelId(DE10001,OFFICIAL)"));
        assertTrue(DCTrackingAgent.events().contains("resume(GameActivity)"));
    }

    @Test
    public void storedFirstReplyStopsRepeats() throws Exception {
        GameActivity game = GameActivityTest.startAndAgree(() -> {
        }).get();
        waitFor("first reply stored", () -> "1".equals(storedCode()));
        server.game.analysisCode = 7;
        game.userSDK();
        // The second reply's code 7 reaches the instance, but the stored value stays "1".
        waitFor("second reply", () -> UserDataAnalysis.getInstance(game).code == 7);
        assertEquals("1", storedCode());

        // With statics reset and requests cleared, the rebuilt instance reads the stored reply. It
        // sends nothing, so await gives null after one second.
        newProcess();
        server.clearRequests();
        game.isNetworkAvailablei();
        assertNull(server.await("/service/analysis", 1000));
    }
}
