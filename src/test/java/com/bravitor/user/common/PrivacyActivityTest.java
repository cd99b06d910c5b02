/*
 * Covers the consent dialog that PrivacyActivity shows at start. Agreeing needs the protocol box
 * ticked; it then starts GameActivity and is remembered, so a second launch goes straight to the
 * game. Refusing kills the process, and the two links in the protocol text open WebviewActivity.
 * open hands back both the dialog and, through the array, the activity, and view looks up dialog
 * views by resource name through ResUtils.
 */
package com.bravitor.user.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravitor.common.util.ResUtils;
import com.bravitor.common.util.SharedPreferencesUtil;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class PrivacyActivityTest extends AppTest {

    /**
     * The one-element array lets a single call give the caller the activity as well as the
     * returned dialog.
     */
    private static Dialog open(PrivacyActivity[] activity) {
        activity[0] = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * The generic return lets callers assign straight to CheckBox or TextView; a wrong type fails
     * with ClassCastException at the assignment.
     */
    private static <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ResUtils.getId(id));
    }

    @Test
    public void agreeNeedsTickThenGameOpensAndIsRemembered() {
        PrivacyActivity[] a = new PrivacyActivity[1];
        Dialog dialog = open(a);
        // Without the tick, agree must only show the toast and start nothing.
        view(dialog, "skyprivacy_btn_agree").performClick();
        assertEquals("请勾选用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a[0]).getNextStartedActivity());

        ((CheckBox) view(dialog, "skyprivacy_cb_protocol")).setChecked(true);
        view(dialog, "skyprivacy_btn_agree").performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(a[0]).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // A second launch must skip the dialog, start the game at once and finish itself.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refuseEndsTheApp() {
        PrivacyActivity[] a = new PrivacyActivity[1];
        Dialog dialog = open(a);
        view(dialog, "skyprivacy_btn_refuse").performClick();
        // ShadowProcess records the kill instead of ending the test JVM, so the test can still
        // check that nothing was started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(a[0].isFinishing());
        assertNull(shadowOf(a[0]).getNextStartedActivity());
    }

    @Test
    public void linksOpenWebViewWithStoredOrServerUrl() {
        PrivacyActivity[] a = new PrivacyActivity[1];
        Dialog dialog = open(a);
        TextView links = view(dialog, "skyprivacy_tv_protocol_checkbox");
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected in the protocol text.
        assertEquals(2, spans.length);

        // With a URL already stored under YINSI_URL, the privacy link opens it without a request.
        SharedPreferencesUtil.setStringValue("YINSI_URL", "https://privacy.example/yinsi/v2.html");
        spans[1].onClick(links);                                   // privacy policy: stored URL
        Intent privacy = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://privacy.example/yinsi/v2.html", privacy.getStringExtra("url"));

        // The count is taken before the click, so exactly one new switch request must be seen.
        int asked = server.requests("/api/v3/app/switch").size();
        spans[0].onClick(links);                                   // user agreement: asks the server first
        // peek leaves the intent queued for the getNextStartedActivity call below.
        waitFor("agreement page", () -> shadowOf(a[0]).peekNextStartedActivity() != null);
        assertEquals(asked + 1, server.requests("/api/v3/app/switch").size());
        Intent agreement = shadowOf(a[0]).getNextStartedActivity();
        // This URL comes from the server's switch reply, not from preferences.
        assertEquals("https://privacy.example/yinsi/base_user.html", agreement.getStringExtra("url"));

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, agreement).setup().get();
        // WebviewActivity is expected to put its WebView first in the content view and load the
        // url extra.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://privacy.example/yinsi/base_user.html", shadowOf(page).getLastLoadedUrl());
    }
}
