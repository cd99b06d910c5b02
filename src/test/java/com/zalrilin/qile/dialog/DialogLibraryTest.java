/*
 * Shows each dialog class on a plain Robolectric Activity, checks what it displays, presses its
 * buttons, and checks that it closes and calls its listener. setUp nulls the static fields the
 * dialog classes keep, so a show call cannot reuse a dialog left over from an earlier test. One
 * AtomicInteger counts listener calls across all the dialogs, so each assertion expects the
 * running total: 1, 2, 3, then still 3. The screen dialogs are then shown and stopped in turn,
 * with a check of the background each one draws.
 */
package com.zalrilin.qile.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The dialog library, each dialog shown, acted on and closed. */
public class DialogLibraryTest extends AppTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each of these fields can hold a dialog built in an earlier test. Setting it to null
        // makes the next show call build one for this test's activity.
        ReflectionHelpers.setStaticField(ShowWebViewDialog.class, "showWebViewDialog", null);
        ReflectionHelpers.setStaticField(TipsDialog.class, "tipsDialog", null);
        ReflectionHelpers.setStaticField(BackgroundGameDialog.class, "backgroundDialog", null);
        ReflectionHelpers.setStaticField(BackgroundLogo.class, "backgroundLogo", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "loadingDialog", null);
        // setup() takes the activity through create, start and resume, so dialogs have a window to
        // attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog d, int id) {
        // The view must be a TextView in the dialog, or the cast or the call fails.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonDialogsActAndClose() {
        AtomicInteger clicks = new AtomicInteger();

        ShowWebViewDialog.showDialog(activity, "https://privacy.example/yinsi/base_yinsi.html", clicks::incrementAndGet);
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        assertEquals("https://privacy.example/yinsi/base_yinsi.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // Close hides the web dialog and calls the listener once, bringing the total to 1.
        web.findViewById(R.id.close).performClick();
        assertFalse(web.isShowing());
        assertEquals(1, clicks.get());

        TipsDefaultDialog.showDialog(activity, "提示", "网络异常", "确定", clicks::incrementAndGet);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The AlertDialog posts its dismissal to the main looper, so the looper is idled before
        // the dialog is checked as hidden.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(2, clicks.get());

        TipsDialog.showTipsDialog(activity, "设备异常", clicks::incrementAndGet);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("设备异常", text(tips, R.id.tips));
        tips.findViewById(R.id.close).performClick();
        assertFalse(tips.isShowing());
        assertEquals(3, clicks.get());
        // the listener is cleared on close: a later tips dialog without one does not call it
        TipsDialog.showTipsDialog(activity, "再次提示");
        tips = ShadowDialog.getLatestDialog();
        assertEquals("再次提示", text(tips, R.id.tips));
        tips.findViewById(R.id.close).performClick();
        assertFalse(tips.isShowing());
        assertEquals(3, clicks.get());

        // DownloadDialog is a plain instance, so its fields are read directly.
        DownloadDialog download = new DownloadDialog();
        download.showDownloadDialog(activity);
        assertTrue(download.dialog.isShowing());
        // The arguments are the bar's progress, the percent label and the total-size label, shown
        // as 40, "40%" and "2.0M".
        download.setUpdateView(40, "40%", "2.0M");
        assertEquals(40, download.progressBar.getProgress());
        assertEquals("40%", download.percent_tv.getText().toString());
        assertEquals("2.0M", download.totalLength_tv.getText().toString());
        // After a failure the tips button becomes visible, and pressing it closes the dialog.
        download.downloadFail();
        assertEquals(View.VISIBLE, download.tips_bt.getVisibility());
        download.tips_bt.performClick();
        assertFalse(download.dialog.isShowing());

        DownloadDialog cancelled = new DownloadDialog();
        // The second download dialog is cancelled with its negative button. Its builder is nulled,
        // so later progress updates have nothing to set.
        cancelled.showDownloadDialog(activity);
        ((AlertDialog) cancelled.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(cancelled.dialog.isShowing());
        assertNull("no more progress after cancel", cancelled.builder);
    }

    @Test
    public void screenDialogsShowAndStop() {
        // game_type lives on a shared singleton and is read when the background is shown. It is
        // saved and restored in finally so later tests see the original even if showing throws.
        // The value "2" selects version_bg_xiyou.
        String type = ConfigControlBean.getInstance().game_type;
        ConfigControlBean.getInstance().game_type = "2";
        try {
            BackgroundGameDialog.showBackgroundDialog(activity);
        } finally {
            ConfigControlBean.getInstance().game_type = type;
        }
        Dialog bg = ShadowDialog.getLatestDialog();
        assertTrue(bg.isShowing());
        View content = ((ViewGroup) bg.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.version_bg_xiyou, shadowOf(content.getBackground()).getCreatedFromResId());
        // A second show while one is already on screen does not build another dialog.
        BackgroundGameDialog.showBackgroundDialog(activity);
        assertSame("one background at a time", bg, ShadowDialog.getLatestDialog());
        BackgroundGameDialog.stopBackgroundDialog();
        assertFalse(bg.isShowing());

        BackgroundLogo.showBackgroundLogo(activity);
        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        content = ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
        // The logo drawable is looked up by its name, game_logo1.
        assertEquals(activity.getResources().getIdentifier("game_logo1", "drawable", activity.getPackageName()), shadowOf(content.getBackground()).getCreatedFromResId());
        BackgroundLogo.stopBackgroundLogo();
        assertFalse(logo.isShowing());

        LoadingDialog.showLoadingDialog(activity, "正在连接");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在连接", text(loading, R.id.loading_text));
        LoadingDialog.stopLoadingDialog();
        assertFalse(loading.isShowing());
        // the label is not kept for the next loading dialog
        LoadingDialog.showLoadingDialog(activity);
        loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", text(loading, R.id.loading_text));
        LoadingDialog.stopLoadingDialog();
        assertFalse(loading.isShowing());
    }
}
