/*
 * Checks the age verdict that AuthCheckAddiction reaches from an eight-digit birth date, and its
 * repeating toast timer. The verdict is read back from the "TimerUserPlay" log. logOn turns
 * LogUtil debug logging on so those lines reach ShadowLog, then takes the singleton for the
 * application. Birth dates are built relative to today, so the 18-year boundary holds whenever the
 * tests run.
 */
package com.zalrilin.qile.model;

import static org.junit.Assert.*;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.util.LogUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AuthCheckAddictionTest extends AppTest {
    private AuthCheckAddiction check;

    @Before
    public void logOn() {
        LogUtil.debug(null, true);
        check = AuthCheckAddiction.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The age verdict logged for openid: "已成年" (adult), "未成年" (minor) or null. */
    private static String verdict(String openid) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("TimerUserPlay")) {
            if (l.msg.contains("openid = " + openid + " ")) {
                // The space after the openid stops "m1" from matching "m18". The first matching
                // line wins, and characters 4 to 6 of the message are the three-character verdict.
                return l.msg.substring(4, 7);
            }
        }
        return null;
    }

    private static String yearsAgo(int years, int plusMonths) {
        // yearsAgo(18, 0) is exactly 18 years before today. yearsAgo(18, 1) is one month later,
        // making the person 17 years and 11 months old. BASIC_ISO_DATE gives year, month and day
        // as eight digits.
        return LocalDate.now().minusYears(years).plusMonths(plusMonths).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    public void serverSettingFetchedThenAdultByBirthDate() throws Exception {
        server.clearRequests();
        check.authServer("yd", "adult1", true, "19900115");
        // The setting request carries the channel, and await waits up to five seconds for it.
        assertTrue(server.await("/service/auth/setting", 5000).body.contains("channel=yd"));
        waitFor("age check", () -> verdict("adult1") != null);
        assertEquals("已成年", verdict("adult1"));

        // "1990-01" holds a dash, so parsing it throws NumberFormatException, which is logged
        // under the same tag.
        check.authServer("yd", "bad1", true, "1990-01");
        waitFor("a birth date that is not digits caught", () -> ShadowLog.getLogsForTag("TimerUserPlay").stream()
                .anyMatch(l -> l.msg.contains("NumberFormatException")));
    }

    @Test
    public void eighteenYearsByMonthMakeAnAdult() {
        check.auth("m18", true, yearsAgo(18, 0), "");
        check.auth("m17", true, yearsAgo(18, 1), "");
        // An empty birth date is judged a minor, while the year-only "1990" is judged an adult.
        check.auth("none", true, "", "");
        check.auth("short", true, "1990", "");
        assertEquals("已成年", verdict("m18"));
        assertEquals("未成年", verdict("m17"));
        assertEquals("未成年", verdict("none"));
        assertEquals("已成年", verdict("short"));
    }

    @Test
    public void testTimerToastsUntilStopped() {
        check.startTimer();
        try {
            waitFor("timer toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("执行了定时操作 + "));
        } finally {
            // The timer is stopped in finally so it does not keep toasting into later tests.
            check.stopTimer();
        }
    }
}
