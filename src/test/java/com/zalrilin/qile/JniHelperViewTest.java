/*
 * Checks the view and query entry points of JniHelper that the native game calls, each against a
 * started game activity. Calls that change the UI are posted to the main looper, so each test
 * idles it before reading views, dialogs, toasts or started intents. The query calls are read back
 * directly. The APK update test lowers the SDK level to Android 6 and restores it in finally,
 * because that field is shared by every test in the process.
 */
package com.zalrilin.qile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Web view, browser, APK update, error dialog and queries, as the native game calls them. */
public class JniHelperViewTest extends GameRunningTest {

    /**
     * Runs every task posted to the main looper, which is where the JniHelper calls do their view
     * work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewOpensAtRectangleTakesBackKeyAndIsRemoved() {
        GameActivity g = startGame();
        JniHelper.openWebView("https://game.example/notice", 10, 20, 300, 200);
        idle();
        ViewGroup content = g.findViewById(android.R.id.content);
        // The web view is taken as the last child of the content frame, because it is added after
        // the game's own view.
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        // The four numbers land as left margin, top margin, width and height, in the order they
        // were passed.
        assertEquals(List.of(10, 20, 300, 200), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true); // the player followed a link in the page
        // With history to go back to, the back key goes back in the web view once and does not
        // finish the activity.
        g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(g.isFinishing());

        JniHelper.removeWebView();
        idle();
        assertNull(web.getParent());
        // Removal detaches the web view and clears the activity's loadWebView field.
        assertNull(g.loadWebView);
    }

    @Test
    public void openUrlStartsView() {
        GameActivity g = startGame();
        JniHelper.openURL("https://game.example/news");
        idle();
        Intent view = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
    }

    @Test
    public void updateVersionOpensBrowserChooser() {
        GameActivity g = startGame();
        String url = "https://game.example/apk/new.apk";
        JniHelper.updateVersion(url);
        // With no app able to view the https link, only a toast appears.
        idle();
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(g.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registering one activity with a VIEW filter for https is enough for a chooser to start,
        // with its title set and the original link wrapped inside.
        shadowOf(g.getPackageManager()).addIntentFilterForActivity(browser, filter);
        JniHelper.updateVersion(url);
        idle();
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void updateVersionBeforeAndroid7DownloadsThenInstalls() throws Exception {
        GameActivity g = startGame();
        // The stub server serves the APK from this directory, under the link's host and path; 3000
        // zero bytes are enough to check the saved size and the progress.
        File apk = new File(System.getProperty("stub.server.dir"), "game.example/apk/app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[3000]);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so the real value is saved and put back in finally; below
        // Android 7 the update downloads the APK instead of opening a browser.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            JniHelper.updateVersion("https://game.example/apk/app.apk");
            idle();
            Dialog download = ShadowDialog.getLatestDialog();
            assertEquals(g.getString(R.string.update_package_title), shadowOf((AlertDialog) download).getTitle());
            // The download dialog closes once the file is saved, with progress reading 100 and
            // 100%.
            waitFor("install", () -> !download.isShowing());
            assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress)).getProgress());
            assertEquals("100%", ((TextView) download.findViewById(R.id.percent)).getText().toString());
            Intent install = shadowOf(g).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file is saved under download with a fixed name, whatever the link's name, and
            // installed through a file link; the process is killed afterwards.
            File saved = new File(g.getFilesDir(), "download/twzw.apk");
            assertEquals("file://" + saved, install.getDataString());
            assertEquals(3000, saved.length());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            apk.delete();
        }
    }

    @Test
    public void kotCrashShowsErrorDialog() {
        GameActivity g = startGame();
        // The crash text becomes the dialog message, and the dialog's positive button finishes the
        // activity.
        JniHelper.KOTCrash("lua error: nil value");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(g.getString(R.string.basekot_kotcrash_title), shadowOf(dialog).getTitle());
        assertEquals("lua error: nil value", shadowOf(dialog).getMessage());
        assertEquals(g.getString(R.string.basekot_kotcrash_bt), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(g.isFinishing());
    }

    @Test
    public void queriesAnswerFromPackageHotUpdateAndDevice() throws Exception {
        // version.json is written before the game starts, so getCurrentVersionCode reports the
        // hot-update code 280, while 274 and 1.14.17 come from the package.
        File version = new File(RuntimeEnvironment.getApplication().getFilesDir(), "version/version.json");
        version.getParentFile().mkdirs();
        Files.writeString(version.toPath(), "[{\"versionCode\":280}]");
        GameActivity g = startGame();
        assertEquals(280, JniHelper.getCurrentVersionCode());
        assertEquals(274, JniHelper.getPlatformVersionCode());
        assertEquals("1.14.17", JniHelper.getPlatformVersionName());
        assertEquals(new File(g.getFilesDir(), "Resource").getPath(), JniHelper.getDiffResourcePath());
        // The device string joins a MAC-like address and the ANDROID_ID with an underscore; the id
        // is stored in the system table under the Secure key name.
        Settings.System.putString(g.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        assertEquals("02:00:00:00:00:02_device1", JniHelper.GetDeviceMac());
        assertTrue(JniHelper.isNetworkAvailable());
        // The default network counts as available but not as Wi-Fi; once a connected Wi-Fi network
        // is made active, Wi-Fi reads true.
        assertFalse(JniHelper.isWifiAvailable());
        shadowOf((ConnectivityManager) g.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(JniHelper.isWifiAvailable());
        assertEquals(g.getPackageManager().getApplicationLabel(g.getApplicationInfo()).toString(), JniHelper.getApplicationName());
        // Only test1 gets an answer; any other name gets an empty string.
        assertEquals("执行了cppCallOther中的test1方法", JniHelper.cppCallOther("test1", ""));
        assertEquals("", JniHelper.cppCallOther("test2", ""));
        JniHelper.gameGC();
        // gameGC is taken as done when two lines under the PrintProcessMemory tag have been
        // logged.
        waitFor("gc", () -> ShadowLog.getLogsForTag("PrintProcessMemory").size() == 2);

        // Agreement 1 keeps the game running; 0 exits with status 0 and finishes the activity.
        JniHelper.gameUserAgreement(1);
        assertFalse(g.isFinishing());
        assertEquals(0, exitStatus(() -> JniHelper.gameUserAgreement(0)));
        assertTrue(g.isFinishing());
    }
}
