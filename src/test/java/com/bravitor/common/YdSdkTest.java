/*
 * Robolectric tests of YdSdk against AppTest's test server: init under each switch code, and how
 * that code routes init and pay between the configured channel and YdPay. They also cover
 * sensitive-word checks and the privacy pages. The init helper sets the server's switch code,
 * waits for the asynchronous answer and always resets the code to 0. switchCodeSwapsChannelAndPay
 * changes YdSdk's private channelInfo by reflection and restores it in finally.
 */
package com.bravitor.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravitor.common.listener.YdCallBack;
import com.bravitor.common.util.YdApplicationUtil;
import com.bravitor.pay.YdPay;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.sdk.PlatformApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class YdSdkTest extends AppTest {

    private static Activity activity() {
        // Each call builds a fresh, fully set-up Activity, so no state carries over between
        // checks.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Inits the SDK while the server answers the given switch code; returns the channel's init answer. */
    private static String init(Activity a, int code) {
        // The server answers sign-in with this code. It is reset in finally so that a timed-out
        // wait cannot leak the code into later tests.
        server.signIn.switchCode = code;
        AtomicReference<String> answer = new AtomicReference<>();
        try {
            YdSdk.getInstance().init(a, "10001", "localtestkey", new YdCallBack() {
                // Only init's answer is recorded, as "code:message", for example "0:初始化成功".
                public void onInitResult(int c, String msg) { answer.set(c + ":" + msg); }
                public void onLoginResult(int c, String json) { }
                public void onSwitchAccount() { }
                public void onLogout() { }
            });
            // Init answers asynchronously, so the test waits until the callback has stored a
            // value.
            waitFor("init answer", () -> answer.get() != null);
        } finally {
            server.signIn.switchCode = 0;
        }
        return answer.get();
    }

    /** Pays through YdSdk; true when the YdPay billing got it. */
    private static boolean payReachesYdPay(Activity a) {
        // Clearing first makes the count exact: exactly one recorded payment means this call
        // reached YdPay.
        YdPay.clear();
        YdSdk.getInstance().pay(a, "gem60", "60 gems", "gems", "10", "s1", "ext", 1, "6", "10001");
        // Draining the main looper runs any pay work posted there before the count is read.
        shadowOf(a.getMainLooper()).idle();
        return YdPay.payments().size() == 1;
    }

    @Test
    public void appStartMakesMainChannelAndYdPay() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PlatformApplication);
        assertSame(app, YdApplicationUtil.getApplication());
        Activity a = activity();
        // With the default YdUser channel, switch codes 0, 1 and 2 must all give the same init
        // answer, channel info and YdPay routing.
        for (int code : new int[]{0, 1, 2}) {
            assertEquals("0:初始化成功", init(a, code));
            assertEquals("YdUser appId = 10001 ,channelId = 1", YdSdk.getInstance().getChannelInfo(a));
            assertTrue(payReachesYdPay(a));
        }
    }

    /** A channel other than YdUser, standing for a ydConfig whose MAIN names another class. */
    public static class Other implements ChannelModel {
        /**
         * Records the product ids that reached this channel's pay. The test clears it before the
         * check that reads it.
         */
        static final List<String> PAYS = new CopyOnWriteArrayList<>();
        public void appOnCreate(Application application) { }
        /**
         * Answers synchronously with "other", so the tests can tell this channel's init apart from
         * YdUser's.
         */
        public void init(Activity a, String id, String key, YdCallBack cb) { cb.onInitResult(0, "other"); }
        public void login(Activity a) { }
        public void pay(Activity a, String productId, String n, String d, String c, String s, String e, int count, String p, String id) { PAYS.add(productId); }
        public void loginOut(Activity a) { }
        public void exit(Activity a) { }
        public String getChannelInfo(Activity a) { return "other"; }
        public void onStart(Activity a) { }
        public void onResume(Activity a) { }
        public void onNewIntent(Activity a, Intent i) { }
        public void onActivityResult(Activity a, int r, int c, Intent d) { }
        public void onRequestPermissionsResult(Activity a, int r, String[] p, int[] g) { }
        public void onPause(Activity a) { }
        public void onStop(Activity a) { }
        public void onDestroy(Activity a) { }
        public void onRestart(Activity a) { }
        public void report(Activity a, String extraData) { }
    }

    @Test
    public void switchCodeSwapsChannelAndPay() throws Exception {
        // ydConfig is packed into the resource APK, so the MAIN value read at start is replaced here.
        Field main = YdSdk.class.getDeclaredField("channelInfo");
        main.setAccessible(true);
        // Points YdSdk at Other by class name. The finally block restores YdUser and runs init
        // with code 1, so later tests see the normal setup.
        main.set(YdSdk.getInstance(), Other.class.getName());
        Activity a = activity();
        try {
            assertEquals("0:初始化成功", init(a, 1));   // 1: YdUser and YdPay
            assertTrue(payReachesYdPay(a));
            assertEquals("0:other", init(a, 2));        // 2: the channel logs in, YdPay pays
            assertTrue(payReachesYdPay(a));
            assertEquals("0:other", init(a, 0));        // 0: the channel does both
            Other.PAYS.clear();
            // Under code 0 pay goes to Other, so YdPay records nothing while Other records gem60.
            assertFalse(payReachesYdPay(a));
            assertEquals(List.of("gem60"), Other.PAYS);
        } finally {
            main.set(YdSdk.getInstance(), "com.bravitor.user.YdUser");
            init(a, 1);
        }
    }

    @Test
    public void sensitiveWordsAndPrivacyPages() {
        List<String> answers = new CopyOnWriteArrayList<>();
        // The expected answers are 1 with the matched word for text containing 外挂, and "0:ok"
        // otherwise. The list is copy-on-write because the callbacks may run off the test thread.
        YdSdk.getInstance().checkSensitiveWords("10001", "localtestkey", "卖外挂", (c, msg) -> answers.add(c + ":" + msg));
        // Each check is awaited before the next one starts, so the order of answers in the list is
        // fixed.
        waitFor("sensitive answer", () -> answers.size() == 1);
        YdSdk.getInstance().checkSensitiveWords("10001", "localtestkey", "你好", (c, msg) -> answers.add(c + ":" + msg));
        waitFor("clean answer", () -> answers.size() == 2);
        assertEquals(List.of("1:包含敏感词：外挂", "0:ok"), answers);

        Activity a = activity();
        for (int type = 1; type <= 2; type++) {
            // Type 1 must open base_yinsi and type 2 base_user, each in WebviewActivity with the
            // page passed as the "url" extra.
            YdSdk.getInstance().openPrivacy(a, type);
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals("com.bravitor.user.common.WebviewActivity", web.getComponent().getClassName());
            assertEquals("https://privacy.example/yinsi/" + (type == 1 ? "base_yinsi" : "base_user") + ".html",
                    web.getStringExtra("url"));
        }
    }
}
