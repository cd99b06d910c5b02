/*
 * Drives the role-side entry points that the native game calls on JniHelper. It checks what
 * reaches the stub server, the YD data recorder, the tracking agent, the YD-tagged channel log and
 * the game library. Each test starts the game and logs in through the base class, then enters
 * server 7 as role r7 through PlatformLoginServer, using parameters built by game. The later steps
 * (recharge, level-up, exit and video) rely on that role having been entered. ydRole and
 * channelReport read back the reported role JSON by event type.
 */
package com.zalrilin.qile;

import static com.zalrilin.qile.JniHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.bravitor.data.YDDataHelper;
import com.bravitor.pay.YdPay;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.view.LoadVideoView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.GameLibraryCalls;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubs.server.StubServer;

/** Entering a server, recharge, level and nickname, exit, video, as the native game calls them. */
public class JniHelperRoleTest extends GameRunningTest {

    /** The game's parameters for role r7 on server 7 with a 6 yuan item. */
    private static String game(String openId, String level) {
        // params pairs keys with values; only the open id and level vary, so every call describes
        // the same role r7 on server 7 and the same item priced 6.
        return params(PARAMS_KEY_OPENT_ID, openId, PARAMS_KEY_CHANNEL, "yd", PARAMS_KEY_ROLE_ID, "r7",
                PARAMS_KEY_ROLE_NAME, "勇者", PARAMS_KEY_ROLE_LEVEL, level, PARAMS_KEY_ROLE_VIP, "2",
                PARAMS_KEY_SERVER_ID, "7", PARAMS_KEY_SERVER_NAME, "七区", PARAMS_KEY_ARMY_GROUP_NAME, "",
                PARAMS_KEY_OWN_GEM, "10", PARAMS_KEY_STORE_NAME, "60钻石", PARAMS_KEY_STORE_PRICE, "6",
                PARAMS_KEY_CHARGE_GEM, "60", PARAMS_KEY_ADDITIONAL_GEM, "0");
    }

    private static void enterServer(String uid) {
        // The tracking agent is cleared first, so the wait below ends only on the login event of
        // this entry and not on one from an earlier entry.
        DCTrackingAgent.clear();
        JniHelper.PlatformLoginServer(game(uid, "0"));
        waitFor("enter server", () -> DCTrackingAgent.events().contains("login(r7)"));
    }

    /** The role data of the YD data event of this type. */
    private static JSONObject ydRole(String uid, String type) throws Exception {
        for (String e : YDDataHelper.events()) {
            if (e.startsWith("onEventUpdateRole(" + uid + ",") && e.contains("\"type\":\"" + type + "\"")) {
                // The event text has the form onEventUpdateRole(uid,{json}). Cutting after the
                // first comma and dropping the closing parenthesis leaves the JSON, which holds as
                // long as the uid has no comma.
                return new JSONObject(e.substring(e.indexOf(',') + 1, e.length() - 1));
            }
        }
        // The failure message carries every recorded event, so a missing type shows what was sent
        // instead.
        throw new AssertionError("no " + type + " in " + YDDataHelper.events());
    }

    /** The role data the channel (YdUser) was given for this type. */
    private static boolean channelReport(String type, String text) {
        // Matches any YD-tagged log line that starts with report: and contains both the type and
        // the given fragment anywhere in the line.
        return ShadowLog.getLogsForTag("YD").stream().anyMatch(l -> l.msg.startsWith("report: ")
                && l.msg.contains("\"type\":\"" + type + "\"") && l.msg.contains(text));
    }

    @Test
    public void enterServerReportsOncePerRoleAndServer() throws Exception {
        startGame();
        String uid = login("roleenter");
        enterServer(uid);
        // The creation-time query names the server and the role only, in that order.
        assertEquals("server_id=7&pid=r7", server.requests("/service/role/createtime").get(0).query);
        JSONObject role = ydRole(uid, "enterServer");
        // The level passed in is 0, yet the reported rolelevel is 1.
        assertEquals(1, role.getInt("rolelevel"));
        assertEquals(7, role.getInt("zoneid"));
        assertNotEquals("0", role.getString("rolecreatetime"));
        assertTrue(channelReport("enterServer", "\"roleid\":\"r7\""));
        // The bind body is URL-encoded, so it is decoded before looking for the JSON fragment.
        StubServer.Request bind = server.await("/usr/bindGame.do", 5000);
        assertTrue(URLDecoder.decode(bind.body, StandardCharsets.UTF_8).contains("\"gameUid\":\"r7\""));
        StubServer.Request upload = server.await("/service/user/server", 5000);
        assertTrue(upload.body.contains("pid=r7") && upload.body.contains("server_id=7"));

        // A second entry of the same role asks for the creation time again (2 requests), but the
        // server upload stays at 1, so that report goes out once per role and server.
        enterServer(uid);
        assertEquals(2, server.requests("/service/role/createtime").size());
        assertEquals(1, server.requests("/service/user/server").size());

        // game parameters without the game key, or not JSON, are passed over
        JniHelper.PlatformLoginServer("{\"other\":{}}");
        JniHelper.rechargeFixedGem("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.await("/service/pay", 1000));
        assertEquals(2, server.requests("/service/role/createtime").size());
    }

    @Test
    public void enterServerWithoutLoginGoesBackToLogin() {
        GameActivity g = startGame();
        // No login happened in this test, so entering a server shows the login error toast, sends
        // the game back to login with an empty saveLoginInfo and asks nothing of the server.
        JniHelper.PlatformLoginServer(game("10001", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(g.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("returnLogin()", "saveLoginInfo(,,,false)"), GameLibraryCalls.calls());
        assertTrue(server.requests("/service/role/createtime").isEmpty());
    }

    @Test
    public void rechargeOrdersFromGameServerThenPays() throws Exception {
        startGame();
        String uid = login("rolepay");
        // payRet 1 makes the stub game server refuse the order; it is reset in finally, so a
        // failed wait does not leave the refusal in place for later tests.
        server.game.payRet = 1;
        try {
            JniHelper.rechargeFixedGem(game(uid, "3"));
            waitFor("refusal", () -> "cp获取订单失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.game.payRet = 0;
        }
        // A refused order never reaches YdPay.
        assertTrue(YdPay.payments().isEmpty());

        JniHelper.rechargeFixedGem(game(uid, "3"));
        // The loading dialog appears at once, before the order comes back, and must be closed by
        // the end of the test.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor("payment", () -> !YdPay.payments().isEmpty());
        // get(1) is the second order request, the one from the accepted recharge; index 0 belongs
        // to the refused one.
        JSONObject asked = new JSONObject(server.requests("/service/pay/bravitor").get(1).body);
        assertEquals("7", asked.getString("serverid"));
        assertEquals(uid, asked.getString("openid"));
        assertEquals("yd", asked.getString("channel"));
        waitFor("pay-submit report", () -> YDDataHelper.events().stream().anyMatch(e -> e.startsWith("onEventPaySubmit(" + uid + ",1")));
        String submit = YDDataHelper.events().stream().filter(e -> e.startsWith("onEventPaySubmit(" + uid + ",1")).findFirst().get();
        // The order number is the second comma-separated field of the submit event; the amount 600
        // is the item price 6 scaled by 100.
        String order = submit.split(",")[1];
        assertEquals("onEventPaySubmit(" + uid + "," + order + ",600)", submit);
        // The payment line carries app id 10001, the order number twice, the item name, the uid,
        // 1001 and the amount 600 in the same hundredfold unit.
        assertEquals("pay(10001,localtestkey," + order + ",60钻石," + uid + ",1001,600," + order + ",)", YdPay.payments().get(0));
        assertFalse(loading.isShowing());
    }

    @Test
    public void levelUpAndNicknameReachChannelAndYdData() throws Exception {
        startGame();
        String uid = login("rolelevel");
        enterServer(uid);
        // Clearing here leaves only the events from the nickname and level changes.
        YDDataHelper.clear();
        JniHelper.PlatformUpdateNickName(7, "新名字");
        // PlatformLevelUp(0) still reports rolelevel 1, and the report carries the nickname set
        // just before, so the rename must come before the level-up.
        JniHelper.PlatformLevelUp(0);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject role = ydRole(uid, "levelUp");
        assertEquals(1, role.getInt("rolelevel"));
        assertEquals("新名字", role.getString("rolename"));
        assertTrue(channelReport("levelUp", "\"rolename\":\"新名字\""));
    }

    @Test
    public void exitShowsPlatformViewAfterReportAndFinishReportsExit() throws Exception {
        GameActivity g = startGame();
        String uid = login("roleexit");
        enterServer(uid);
        YDDataHelper.clear();
        // PlatformExitGame alone sends no YD data event. The channel gets the exitServer report
        // first; only the positive button of the alert finishes the activity and records the exit
        // event.
        JniHelper.PlatformExitGame();
        assertTrue(JniHelper.showExitGameAlert());
        assertTrue(channelReport("exitServer", "\"roleid\":\"r7\""));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage());
        assertTrue(YDDataHelper.events().isEmpty());
        // The confirm click must end with exit status 0.
        assertEquals(0, exitStatus(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(g.isFinishing());
        assertEquals("r7", ydRole(uid, "exitServer").getString("roleid"));
    }

    @Test
    public void videoSkippedOrPlayedToItsEndCallsBackGameAndReportsCreateRole() throws Exception {
        GameActivity g = startGame();
        String uid = login("rolevideo");
        enterServer(uid);
        YDDataHelper.clear();
        GameLibraryCalls.clear();
        // Every media source is given a length of 3000 ms, which the played-through case relies on
        // when idling 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowWindowManagerImpl windows = Shadow.extract(g.getWindowManager());
        ImageView skip = playVideo(g, windows);
        assertEquals(R.drawable.video_skip, shadowOf(skip.getBackground()).getCreatedFromResId());
        LoadVideoView video = g.m_videoView;
        // Skipping removes the video from the decor view and the skip button from the window
        // manager. It calls playVideoCallback once and reports createAccount and createRole for
        // r7.
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(video.getParent());
        assertFalse(windows.getViews().contains(skip));
        assertEquals(List.of("playVideoCallback()"), GameLibraryCalls.calls());
        assertTrue(DCTrackingAgent.events().contains("createAccount(r7)"));
        assertEquals("r7", ydRole(uid, "createRole").getString("roleid"));
        assertTrue(channelReport("createRole", "\"roleid\":\"r7\""));

        // The next one plays to its end: the host creates its surface, the 3 s video completes and lets go of the asset.
        skip = playVideo(g, windows);
        video = g.m_videoView;
        // The fake surface holder never creates its surface by itself; calling each callback's
        // surfaceCreated starts playback, and idling the 3 s length lets it complete.
        for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(video.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(video.getParent());
        assertFalse(windows.getViews().contains(skip));
        // The second video calls back a second time, the same as a skip does.
        assertEquals(List.of("playVideoCallback()", "playVideoCallback()"), GameLibraryCalls.calls());
    }

    /** The game plays the test asset intro.mp4; returns the skip button laid over it. */
    private static ImageView playVideo(GameActivity g, ShadowWindowManagerImpl windows) {
        JniHelper.playVideo("intro.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        // The video view hangs on the decor view, and the skip button is the last view added to
        // the window manager.
        assertSame(g.getWindow().getDecorView(), g.m_videoView.getParent());
        return (ImageView) windows.getViews().get(windows.getViews().size() - 1);
    }
}
