/*
 * Checks the entry screen. The agree button (tv2) of the privacy dialog starts GameActivity, and
 * the consent is remembered for the next launch. The decline button (tv1) exits with status 0 and
 * starts nothing. A config without app_show_privacy skips the dialog altogether; NoPrivacySplash
 * serves its assets from a temporary zip, so the config it reads holds only game_sign.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.widget.TextView;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.R;
import com.zalrilin.qile.model.ConfigPublic;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTest {

    @Test
    public void privacyAgreeOpensGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().length() > 0);
        // Agreeing starts the game and closes the dialog.
        dialog.findViewById(R.id.tv2).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // The consent is remembered: the next launch goes straight to the game without the dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No new dialog was made: the latest one is still from the first launch, and the second
        // launch starts the game and finishes itself.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyDeclineEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, exitStatus(() -> dialog.findViewById(R.id.tv1).performClick()));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The entry screen over a public config without app_show_privacy (assets are packed in the resource APK). */
    public static class NoPrivacySplash extends SplashActivity {
        /**
         * Static so the test can set it before Robolectric builds the activity; getAssets returns
         * it for every asset read of this activity.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void withoutShowPrivacyGoesStraightToGame() throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits under assets/, the folder whose files an asset manager serves, so it
            // is read as twzw_public.properties.
            z.putNextEntry(new ZipEntry("assets/twzw_public.properties"));
            // The only key written is game_sign; app_show_privacy is absent.
            z.write("game_sign=xiyou\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        NoPrivacySplash.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(zip.getPath())).build();
        try {
            SplashActivity splash = Robolectric.buildActivity(NoPrivacySplash.class).setup().get();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            // The real asset is reread into ConfigPublic, so later tests see the full config
            // again.
            ConfigPublic.getInstance(RuntimeEnvironment.getApplication()).getSDKconfig("twzw_public.properties");
            zip.delete();
        }
    }
}
