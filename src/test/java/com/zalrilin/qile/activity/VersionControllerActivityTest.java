/*
 * Checks the hot-update screen against files the stub server serves from the stub.server.dir
 * directory: an update list under service/update and a patch zip under patch. startUpdate
 * registers a listener through increaseUpdate that counts finished and failed updates, then builds
 * the activity. cleanUp removes the seeded files and resets the SDK text, updateSuccess and the
 * running version after each test.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.util.GetResource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionControllerActivityTest extends AppTest {
    /**
     * Files below this directory answer requests to the game.example host of the update links.
     */
    private final File seed = new File(System.getProperty("stub.server.dir"), "game.example");
    private final File list = new File(seed, "service/update");
    private final File zip = new File(seed, "patch/patch-275.zip");
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Counts of updateError and updateFinish calls within one test; JUnit 4 makes a new instance
     * per test, so both start at 0.
     */
    private int errors, finished;

    @After
    public void cleanUp() {
        list.delete();
        zip.delete();
        ReadFileSDKTxt.readSDKTxt(app);
        GameActivity.updateSuccess = false;
        JniHelper.static_runningVersion = 0;
    }

    private void seedUpdate(boolean withPatch) throws Exception {
        list.getParentFile().mkdirs();
        // One entry at version 275, newer than the packaged 274, whose link points at the zip
        // written below when withPatch is set.
        Files.writeString(list.toPath(), "[{\"version\":275,\"filesCount\":1,\"versionCheckURL\":\"https://game.example/patch/patch-275.zip\"}]");
        if (withPatch) {
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // The entry is placed under Resource/, where the patched file is expected in the
                // files directory after unzipping.
                out.putNextEntry(new ZipEntry("Resource/patched.txt"));
                out.write("patched".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    private VersionControllerActivity startUpdate() {
        // The listener is handed over before the update activity is built; the helper activity is
        // only created, never taken through its lifecycle.
        VersionControllerActivity.increaseUpdate(Robolectric.buildActivity(Activity.class).get(), new IncreaseUpdateListener() {
            @Override
            public void updateFinish(int version, String path) {
                finished++;
            }

            @Override
            public void updateError() {
                errors++;
            }
        });
        return Robolectric.buildActivity(VersionControllerActivity.class).setup().get();
    }

    private void assertDialog(String name) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals(GetResource.getResourceString(app, name), shadowOf(d).getTitle().toString());
        // Resetting makes the next lookup of the latest alert dialog start from null, so each
        // check sees only the dialog of its own step.
        ShadowAlertDialog.reset();
    }

    @Test
    public void patchIsDownloadedUnzippedAndGameLibraryLoads() throws Exception {
        seedUpdate(true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Forced false after building the game, so the true read afterwards can come only from
        // this update.
        GameActivity.updateSuccess = false;
        server.clearRequests();
        game.increaseUpdate();
        VersionControllerActivity vc = Robolectric.buildActivity(VersionControllerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        advance("update finished", vc::isFinishing);

        assertTrue(GameActivity.updateSuccess);
        assertFalse(server.requests("/patch/patch-275.zip").isEmpty());
        // Once finished, the screen shows 100%, the zip's file sits under Resource, version.json
        // records 275, and the game reads back 275 and that Resource path.
        assertEquals("100%", ((TextView) vc.findViewById(R.id.currentpercent)).getText().toString());
        assertEquals("patched", read(new File(vc.getFilesDir(), "Resource/patched.txt")));
        assertTrue(read(new File(vc.getFilesDir(), "version/version.json")).contains("\"versionCode\":275"));
        assertEquals(1, JniHelper.getGameLibVersion());
        assertEquals(275, game.getCurrentVersionCode());
        assertEquals(new File(vc.getFilesDir(), "Resource").getPath(), game.getDiffResourcePath());
    }

    @Test
    public void badDataMissingPatchAndNoNetworkShowTheirDialogs() throws Exception {
        // An empty channel fails at once on the init dialog; the SDK text is reread before the
        // next step.
        SDKTxtBean.getInstance().setChannel("");
        startUpdate();
        assertDialog("exection_init_title");
        ReadFileSDKTxt.readSDKTxt(app);

        // The list names a zip that was never written, so the download fails.
        seedUpdate(false);
        startUpdate();
        advance("download failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("exection_updateprogress_title");

        // an entry that is not newer than the running version is refused and not downloaded
        Files.writeString(list.toPath(), "[{\"version\":274,\"filesCount\":1,\"versionCheckURL\":\"https://game.example/patch/patch-274.zip\"}]");
        server.clearRequests();
        startUpdate();
        advance("stale entry refused", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("exection_updatelist_version_title");
        assertNull(server.await("/patch/", 1000));

        // With no active network, the update stops on the network dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        VersionControllerActivity vc = startUpdate();
        assertDialog("exection_network_title");

        // resources that fail to decrypt (no decoder ships) end on the init dialog
        Method decrypFile = VersionControllerActivity.class.getDeclaredMethod("decrypFile");
        decrypFile.setAccessible(true);
        decrypFile.invoke(vc);
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog("exection_init_title");
        // Five failures in all: bad channel, missing zip, stale entry, no network and failed
        // decryption, each reported once to updateError.
        assertEquals(5, errors);
        assertFalse(GameActivity.updateSuccess);
    }

    @Test
    public void oldHotUpdateIsDroppedOnlyWhenPackageIsNewer() throws Exception {
        // A hot update at 280, newer than the package's 274, keeps its Resource files; at 200,
        // older, they are deleted and version.json is rewritten to 274.
        File version = new File(app.getFilesDir(), "version/version.json");
        File old = new File(app.getFilesDir(), "Resource/old.txt");
        old.getParentFile().mkdirs();
        version.getParentFile().mkdirs();
        Files.writeString(old.toPath(), "old");
        Files.writeString(version.toPath(), "[{\"versionCode\":280}]");
        startUpdate();
        assertTrue(old.exists());

        Files.writeString(version.toPath(), "[{\"versionCode\":200}]");
        startUpdate();
        assertFalse(old.exists());
        assertTrue(read(version).contains("\"versionCode\":274"));
        // Both runs still end in updateFinish, whether or not the old files were dropped.
        advance("both updates entered the game", () -> finished == 2);
    }
}
