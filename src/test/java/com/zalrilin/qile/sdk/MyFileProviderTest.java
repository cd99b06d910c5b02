/*
 * Checks the app's FileProvider setup. A file under the files dir or the external files dir gets a
 * content URI under the authority, and the provider reports that file's name and size and serves
 * its bytes. A file under the cache dir is refused. forgetCachedRoots clears FileProvider's static
 * root cache before each test, so roots are worked out against that test's own data folder.
 */
package com.zalrilin.qile.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.zalrilin.qile.AppTest;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyFileProviderTest extends AppTest {

    private static final String AUTHORITY = "com.galrarex.tfxyjel328xsjmfb.fileprovider";

    /** FileProvider caches its roots per authority in a static map; each test has its own data folder. */
    @Before
    public void forgetCachedRoots() throws Exception {
        // sCache is private, so it is reached by reflection. If it were renamed, getDeclaredField
        // would throw before any test ran.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void fileUnderConfiguredPathsGetsServedContentUri() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File apk = new File(ctx.getFilesDir(), "download/game.apk");
        // The download folder may not exist yet, so it is created before the write.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(ctx, AUTHORITY, apk);
        // The path is the root name "files", mapped to getFilesDir, followed by the file's path
        // below that root.
        assertEquals("content://" + AUTHORITY + "/files/download/game.apk", uri.toString());

        try (Cursor c = ctx.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("game.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is 3, the byte count of "apk".
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // The image is never created, since building the URI only maps the path to the
        // "external_files" root.
        File image = new File(ctx.getExternalFilesDir(null), "account.png");
        assertEquals("content://" + AUTHORITY + "/external_files/account.png",
                FileProvider.getUriForFile(ctx, AUTHORITY, image).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fileOutsideConfiguredPathsIsRefused() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The cache dir is not one of the roots, so getUriForFile throws the expected
        // IllegalArgumentException.
        FileProvider.getUriForFile(ctx, AUTHORITY, new File(ctx.getCacheDir(), "x.txt"));
    }
}
