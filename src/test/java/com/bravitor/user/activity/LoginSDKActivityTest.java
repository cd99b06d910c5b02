/*
 * Drives the account SDK's login screen end to end against the stub server. The game activity
 * calls LoginSDKActivity.login, the intent it starts is built into the screen, and the test then
 * types text and clicks buttons. Every callback the SDK gives the game is appended to results as
 * one line. reply, toast and shows keep running the main looper until the expected line, toast or
 * view appears. Each open() replaces the static game and screen, so the helpers always act on the
 * latest screen.
 */
package com.bravitor.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravitor.common.util.SharedPreferencesUtil;
import com.bravitor.common.util.security.MD5Utils;
import com.bravitor.user.basic.R;
import com.bravitor.user.listener.YDAccountCallback;
import com.bravitor.user.listener.YDAccountModel;
import com.zalrilin.qile.AppTest;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SignIn;
import stubs.server.StubServer;

public class LoginSDKActivityTest extends AppTest {
    /** What the account SDK told the game, in order. */
    static final List<String> results = new ArrayList<>();
    /**
     * Shared with other tests (HeartBeatReportTest resumes the SDK on this game after logIn).
     */
    static Activity game;
    static LoginSDKActivity screen;

    /**
     * Real-name checks are off for most tests here; restore turns them back on after each test.
     */
    @Before
    public void reset() {
        results.clear();
        server.signIn.identitySwitch = false;
    }

    @After
    public void restore() {
        server.signIn.identitySwitch = true;
    }

    /** The game asks the SDK to log in, and the screen it starts comes up. */
    static void open() {
        // A plain Activity takes the game's part: login starts the SDK screen from it, and that
        // started intent is read back below.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDKActivity.login(game, "10001", "localtestkey", new YDAccountCallback() {
            public void onSuccess(int type, YDAccountModel m) { results.add("success " + type + " " + m.getUid()); }
            public void onError(int type, int code, String desc) { results.add("error " + code + " " + desc); }
            public void onCancel() { results.add("cancel"); }
            public void onResult(String json) { results.add("result " + json); }
        });
        // getNextStartedActivity removes the intent from the queue, so each open() consumes
        // exactly the start its own login made.
        screen = Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    static void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(int id) {
        screen.findViewById(id).performClick();
        // Click handlers may post work to the main looper; idling runs it before the test looks at
        // results or views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Matches by prefix: "error 500" accepts any description after it, and "success 0" accepts any
     * uid.
     */
    static void reply(String start) {
        waitFor(start, () -> results.stream().anyMatch(r -> r.startsWith(start)));
    }

    static void shows(int id) {
        waitFor("view " + id, () -> screen.findViewById(id) != null);
    }

    /** Logs in on a new login screen, with an account made (with a phone) when there is none. */
    static SignIn.Account logIn(String name, String pass) {
        // An existing account is reused, so a second logIn for the same name keeps its uid and any
        // fields a test set, such as tel or authState.
        SignIn.Account a = server.signIn.account(name);
        if (a == null) {
            a = server.signIn.create(name, pass);
            // The phone is a fixed prefix plus the uid, so each account gets a distinct number
            // (uid 42 gives "138080842").
            a.tel = "1380808" + a.uid;
        }
        open();
        type(R.id.yd_login_account, name);
        type(R.id.yd_login_password, pass);
        click(R.id.yd_login_button);
        // Waits for a success callback of type 0 carrying this account's uid.
        reply("success 0 " + a.uid);
        return a;
    }

    /** The view over the game showing this text, or null. */
    static View over(String text) {
        // Floating views are direct children of the game's content view. Only a TextView whose
        // text matches exactly is found; nested views are not searched.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void accountLoginWithAnnouncementFloatsUserCentreAndLogout() throws Exception {
        server.signIn.create("tom", "pw1").tel = "13808080001";
        server.signIn.noticeContent = "<p>欢迎来到游戏！</p>";
        open();
        type(R.id.yd_login_account, "tom");
        // A wrong password comes first and must give both the toast and error 1002. The real login
        // then runs on a fresh screen.
        type(R.id.yd_login_password, "wrong");
        click(R.id.yd_login_button);
        toast("密码错误");
        reply("error 1002 密码错误");
        String uid = logIn("tom", "pw1").uid;
        toast("欢迎tom回来！");
        assertTrue(screen.isFinishing());
        // The saved current account holds the MD5 of the password, not the typed text.
        assertEquals(MD5Utils.md5("pw1"), new JSONObject(SharedPreferencesUtil.getStringValue("cur_account", "{}")).getString("passwd"));

        // A notice was set above, so an announcement dialog is expected after login; AppTest
        // clears the notice before every other test.
        waitFor("announcement", () -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.yd_announcement_close).performClick();
        assertFalse(notice.isShowing());

        waitFor("share float", () -> over("分享") != null);
        over("分享").performClick();
        // The share float starts a chooser; the intent wrapped in EXTRA_INTENT carries the shared
        // text.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://game.example/download", share.getStringExtra(Intent.EXTRA_TEXT));

        over("会员").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The user centre WebView is expected to be the last child added to the content view.
        WebView centre = (WebView) content.getChildAt(content.getChildCount() - 1);
        // The URL starts with appID and this uid, and more parameters follow the trailing '&'.
        assertTrue(shadowOf(centre).getLastLoadedUrl().startsWith("https://user.example/api/v3/user/center?appID=10001&uid=" + uid + "&"));

        // Registered before switchAccount is invoked, so the switch callback lands in results.
        LoginSDKActivity.registerSwitchUserCallback(m -> results.add("switch " + m.getUid()));
        Object page = shadowOf(centre).getJavascriptInterface("YdUserCenter");
        // Invoked by reflection, as the page's script would call the JavaScript interface;
        // setAccessible allows the call even if the interface class is not public.
        Method switchAccount = page.getClass().getMethod("switchAccount");
        switchAccount.setAccessible(true);
        switchAccount.invoke(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.contains("switch " + uid));
        // Switching account removes both the centre WebView and the member float from the game.
        assertNull(centre.getParent());
        assertNull(over("会员"));

        // Cleared so that await returns the logout request made by this call, not an earlier one.
        server.clearRequests();
        LoginSDKActivity.logout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.await("/api/v3/user/logout", 5000).body.contains("uid=" + uid));
        // The default true means the assertion passes only if logout actually stored false.
        assertFalse(SharedPreferencesUtil.getBooleanValue("login_status", true));
    }

    @Test
    public void failedRequestsAndEmptyRepliesReachTheScreenWithoutACrash() throws Exception {
        open();
        // With the server stopped, quick register must fail, report error 500 and re-enable its
        // button. The finally block starts a new server into the shared static so later steps and
        // tests have one.
        server.stop();
        try {
            click(R.id.yd_login_quick);
            reply("error 500");
            assertTrue(screen.findViewById(R.id.yd_login_quick).isEnabled());
        } finally {
            server = StubServer.start();
        }

        // Files written under stub.server.dir by host and path serve as the replies for notice and
        // invitation. Each reply has a status and no content. Both files are deleted in finally so
        // later tests get the normal replies.
        File app = new File(System.getProperty("stub.server.dir"), "user.example/api/v3/app");
        File notice = new File(app, "notice"), share = new File(app, "info/invitation");
        share.getParentFile().mkdirs();
        Files.writeString(notice.toPath(), "{\"statusCode\":200}");
        Files.writeString(share.toPath(), "{\"statusCode\":200}");
        try {
            logIn("eve", "pw1");
            waitFor("notice and share asked", () -> !server.requests("/api/v3/app/notice").isEmpty()
                    && !server.requests("/api/v3/app/info/invitation").isEmpty());
            // The replies arrive on their own after the requests are seen; the sleep and idle let
            // them be handled before the test checks that no share float appeared.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(over("分享"));
        } finally {
            notice.delete();
            share.delete();
        }
    }

    @Test
    public void quickRegisterSavesAccountImageThenBindsPhone() {
        open();
        click(R.id.yd_login_quick);
        reply("success 0");
        // Quick register must leave exactly one non-empty image in the game's external Pictures
        // directory.
        File[] images = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
        shows(R.id.yd_binding_tel);
        type(R.id.yd_binding_tel, "13908080002");
        click(R.id.yd_binding_get_code);
        toast("验证码已发送");
        // The server's code for this number is typed in, so the binding goes through.
        type(R.id.yd_binding_code, server.signIn.code("13908080002"));
        click(R.id.yd_binding_submit);
        waitFor("phone bound", screen::isFinishing);
        assertTrue(SharedPreferencesUtil.getStringValue("cur_account", "").contains("13908080002"));
    }

    @Test
    public void registerThenRetrievePasswordWithCodeAndMoreGames() {
        open();
        type(R.id.yd_login_account, "amy");
        type(R.id.yd_login_password, "pw1");
        click(R.id.yd_login_register);
        reply("success 0");
        // The stub account holds the password exactly as it was typed at registration.
        assertEquals("pw1", server.signIn.account("amy").passwd);
        shows(R.id.yd_binding_skip);
        click(R.id.yd_binding_skip);
        assertTrue(screen.isFinishing());

        server.signIn.account("amy").tel = "13708080003";
        open();
        click(R.id.yd_login_moregame);
        WebView games = screen.findViewById(R.id.yd_moregame_web);
        assertEquals("https://user.example/api/v3/app/games?appID=10001", shadowOf(games).getLastLoadedUrl());
        click(R.id.yd_moregame_back);
        click(R.id.yd_login_retrieve);
        type(R.id.yd_retrieve_tel, "13708080003");
        click(R.id.yd_retrieve_get_code);
        toast("验证码已发送");
        // A wrong code is tried first and must give the error toast; the server's real code then
        // resets the password.
        type(R.id.yd_retrieve_code, "000000");
        type(R.id.yd_retrieve_password, "pw2");
        click(R.id.yd_retrieve_submit);
        toast("验证码错误");
        type(R.id.yd_retrieve_code, server.signIn.code("13708080003"));
        click(R.id.yd_retrieve_submit);
        toast("密码已重置，请重新登录");
        shows(R.id.yd_login_account);
        assertEquals("pw2", server.signIn.account("amy").passwd);
    }

    @Test
    public void realNameFormWhenAccountNeedsIt() {
        server.signIn.identitySwitch = true;
        SignIn.Account ann = logIn("ann", "pw1");
        shows(R.id.yd_auth_notice_go);
        click(R.id.yd_auth_notice_go);
        type(R.id.yd_realname_name, "张三");
        // A three-digit ID number must be rejected with the format toast before the valid 18-digit
        // one is sent.
        type(R.id.yd_realname_idcard, "123");
        click(R.id.yd_realname_submit);
        toast("身份证号码格式错误");
        type(R.id.yd_realname_idcard, "110101199001011234");
        click(R.id.yd_realname_submit);
        reply("result");
        // After the real-name result, the account's authState on the server is expected to be 1.
        assertEquals(1, ann.authState);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gameUserBindingIsRetriedAfterAFailure() throws Exception {
        SignIn.Account bob = logIn("bob", "pw1");
        // Success means the server's gameUid becomes role9 and bind_game_info is stored as an
        // empty string. The default "x" makes an absent key fail the check.
        assertTrue(LoginSDKActivity.bindGameUserId("role9"));
        waitFor("bound", () -> "role9".equals(bob.gameUid) && SharedPreferencesUtil.getStringValue("bind_game_info", "x").isEmpty());
        File seed = new File(System.getProperty("stub.server.dir"), "user.example/usr/bindGame.do");
        seed.getParentFile().mkdirs();
        // This reply makes bindGame.do answer status 500 "busy", so role10 stays in
        // bind_game_info. The file is deleted before reBindGameUserId, so the retry gets the
        // normal reply and clears the entry.
        Files.writeString(seed.toPath(), "{\"statusCode\":500,\"content\":\"busy\"}");
        try {
            LoginSDKActivity.bindGameUserId("role10");
            waitFor("kept for retry", () -> SharedPreferencesUtil.getStringValue("bind_game_info", "").contains("role10"));
        } finally {
            seed.delete();
        }
        LoginSDKActivity.reBindGameUserId();
        waitFor("bound again", () -> "role10".equals(bob.gameUid));
        waitFor("retry cleared", () -> SharedPreferencesUtil.getStringValue("bind_game_info", "x").isEmpty());
    }
}
