/*
 * Checks four checks that can refuse the player: the emulator check at game start, the registered
 * check after login, and the discount and new-user checks. A refusal shows a TipsDialog, and its
 * close button either ends the app or calls the listener's prevent. Ending the app means exit
 * status 0 and the activity finishing. A pass shows no dialog. reset nulls the shared TipsDialog
 * and sets every server code to 0, which the tests treat as allow, so each test turns on only the
 * refusal it checks. emulator() sets a build fingerprint that the checks treat as an emulator.
 */
package com.zalrilin.qile.sdkmanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.R;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The simulator check, the registered check, the discount and new-user checks. */
public class PreventCheckTest extends AppTest {

    /**
     * This is the emulator refusal message. It is compared whole at game start and as a prefix in
     * the discount check.
     */
    private static final String EMULATOR = "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服";

    @Before
    public void reset() {
        ReflectionHelpers.setStaticField(TipsDialog.class, "tipsDialog", null);
        server.game.registeredCode = 0;
        server.game.discountCode = 0;
        server.game.newUserCode = 0;
        server.clearRequests();
    }

    /** GameActivity started with the privacy already agreed, after its SDK init has answered. */
    private static GameActivity startGame() {
        // The stored agreement means the game starts without asking for privacy consent.
        SharedPreferencesUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "privacy_agreement", Map.of("agree", "1"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The content view gets its first child once the SDK init has answered and the logo is
        // shown.
        waitFor("SDK init and logo", () -> ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount() > 0);
        ConfigControlBean.getInstance().game_sign = "xiyou";
        return game;
    }

    private static void emulator() {
        // This fingerprint stays in place until ShadowBuild.reset, so later checks in the same
        // test also see an emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/test-keys");
    }

    /** The showing TipsDialog, or null. */
    private static Dialog tips() {
        // getShownDialogs also holds dialogs that were closed, so only a TipsDialog still showing
        // is returned, the first one found.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipsDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String tipsText(Dialog d) {
        return ((TextView) d.findViewById(R.id.tips)).getText().toString();
    }

    @Test
    public void emulatorIsStoppedAtGameStart() {
        GameActivity game = startGame();
        emulator();
        JniHelper.gameStartFinish();
        // The check posts its dialog to the main looper, so idling shows it before the assertions.
        shadowOf(game.getMainLooper()).idle();
        Dialog d = tips();
        assertNotNull(d);
        assertEquals(EMULATOR, tipsText(d));
        // The close click ends the app with status 0, as captured by exitStatus.
        assertEquals(0, exitStatus(() -> d.findViewById(R.id.close).performClick()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameStartAllowedOnPhoneOrWhenSimulatorAllowed() {
        GameActivity game = startGame();
        JniHelper.gameStartFinish();
        shadowOf(game.getMainLooper()).idle();
        assertNull("a phone passes", tips());

        emulator();
        Map<String, String> allow = Map.of("app_allow_simulator", "1");
        // The allow entry is put first in listConfig and removed in finally, so later tests keep
        // the default config.
        ConfigPublic.listConfig.add(0, allow);
        try {
            JniHelper.gameStartFinish();
            shadowOf(game.getMainLooper()).idle();
        } finally {
            ConfigPublic.listConfig.remove(allow);
        }
        assertNull("app_allow_simulator=1 lets an emulator in", tips());
        assertFalse(game.isFinishing());
    }

    /** Logs in on the account screen with a new account; returns when the registered check was asked. */
    private static GameActivity loginWithNewAccount(String name) throws Exception {
        GameActivity game = startGame();
        // The account exists on the server, and requests are cleared so the registered request
        // found belongs to this login.
        server.signIn.create(name, "pass1234");
        server.clearRequests();
        logInOnScreen(game, name, "pass1234");
        // This returns once the request is made, not once it is answered, so callers wait again.
        waitFor("registered check", () -> !server.requests("/service/prevent/registered").isEmpty());
        return game;
    }

    @Test
    public void registeredRefusalAfterLoginEndsApp() throws Exception {
        System.loadLibrary("cocos2dcpp"); // the running game's library, which receives the login
        // Code 1 makes the server refuse registration.
        server.game.registeredCode = 1;
        GameActivity game = loginWithNewAccount("reg1");
        waitFor("tips dialog", () -> tips() != null);
        assertEquals("您无法在此渠道进行注册", tipsText(tips()));
        assertEquals(0, exitStatus(() -> tips().findViewById(R.id.close).performClick()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void registeredAllowedAfterLogin() throws Exception {
        System.loadLibrary("cocos2dcpp");
        GameActivity game = loginWithNewAccount("reg0");
        // No active pool task means the answer has been handled, so a missing dialog is a pass and
        // not a late one. The pool must be a ThreadPoolExecutor for this cast.
        waitFor("check answered", () -> ((ThreadPoolExecutor) ThreadPoolUtil.threadCachedPool()).getActiveCount() == 0);
        assertNull(tips());
        assertFalse(game.isFinishing());
    }

    /** Records which of allow / prevent a check called. */
    static final class Result implements PreventDiscountListener, PreventNewUserListener {
        /**
         * The check may call back from another thread. The field stays null until a call, and the
         * last call wins.
         */
        final AtomicReference<String> got = new AtomicReference<>();

        @Override
        public void allow() {
            got.set("allow");
        }

        @Override
        public void prevent() {
            got.set("prevent");
        }
    }

    @Test
    public void discountAndNewUserChecks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        server.game.discountCode = 1;
        Result discount = new Result();
        CheckPreventDiscount.CheckPreventDiscount(a, discount);
        waitFor("refusal dialog", () -> tips() != null);
        assertEquals("设备异常，请联系客服QQ：123456789", tipsText(tips()));
        // Showing the refusal calls nothing; prevent comes only from the close button.
        assertNull("prevent waits for the button", discount.got.get());
        tips().findViewById(R.id.close).performClick();
        assertEquals("prevent", discount.got.get());
        assertNull(tips());

        Result newUser = new Result();
        // With newUserCode 0 the check allows without a dialog, and the key is sent in the query.
        CheckPreventNewUser.checkPreventNewUser(a, "k1", newUser);
        waitFor("allow", () -> newUser.got.get() != null);
        assertEquals("allow", newUser.got.get());
        assertTrue(server.requests("/service/prevent/newuser").get(0).query.contains("key=k1"));
        assertNull(tips());
    }

    @Test
    public void emulatorOrNewUserRefusalPrevents() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        emulator();
        Result discount = new Result();
        CheckPreventDiscount.CheckPreventDiscount(a, discount);
        // The emulator is refused before any request, and the dialog is posted to the main looper,
        // hence the idle.
        shadowOf(a.getMainLooper()).idle();
        assertTrue(tipsText(tips()).startsWith(EMULATOR));
        tips().findViewById(R.id.close).performClick();
        assertEquals("prevent", discount.got.get());
        assertTrue("an emulator is not asked about", server.requests("/service/prevent/discount").isEmpty());

        // The phone fingerprint is restored so the new-user check reaches the server, where code 1
        // refuses it.
        ShadowBuild.reset();
        server.game.newUserCode = 1;
        Result newUser = new Result();
        CheckPreventNewUser.checkPreventNewUser(a, "k2", newUser);
        waitFor("refusal dialog", () -> tips() != null);
        tips().findViewById(R.id.close).performClick();
        assertEquals("prevent", newUser.got.get());
    }
}
