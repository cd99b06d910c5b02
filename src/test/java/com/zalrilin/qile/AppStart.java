/*
 * Walks the app as a person would, with no assertions. Each step moves the main looper's clock by
 * 100 ms, then records any newly shown dialog and any newly started activity through show. show
 * also taps the configured ids, so a tap made on one step can start the screen found on a later
 * step. current is the activity being followed and back holds the ones it left. When current
 * finishes, the walk returns to the activity on top of back if that one is not finishing.
 */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilin.qile.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the launcher activity with the stand-in servers up, runs the host for
 * -Dstart.seconds (default 20) of app time, follows each activity the app starts, prints each screen's visible
 * texts and writes a PNG of each screen under target/screens/. -Dstart.click=tv2,... names the view ids a person
 * taps on each new screen or dialog where they show (tv2 is the privacy dialog's agree); -Dstart.log=true prints the
 * app's log. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    /**
     * Relative to the working directory the test runs in.
     */
    private final File dir = new File("target/screens");
    /**
     * Numbers screens and PNG files in the order they are recorded; the first is 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        Deque<Activity> back = new ArrayDeque<>();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
        List<Dialog> seen = new ArrayList<>();
        // t counts app time only, so the default of 20 gives 200 steps of 100 ms whatever the real
        // time taken.
        for (long t = 0; t < Long.getLong("start.seconds", 20) * 1000; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real sleep gives background threads time to post their results before the
            // next step.
            Thread.sleep(10);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // seen keeps a dialog that is still listed and showing from being recorded again
                // on every step.
                if (!seen.contains(d) && d.isShowing()) {
                    seen.add(d);
                    show("dialog over " + current.getClass().getSimpleName(), d.getWindow().getDecorView());
                }
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                // Starts made through the application context are queued on the application, not
                // on the activity.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without an explicit component are skipped; asSubclass throws if the named
            // class is not an Activity.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                back.push(current);
                current = Robolectric.buildActivity(c, next).setup().get();
                show(c.getSimpleName(), current.getWindow().getDecorView());
            } else if (current.isFinishing() && !back.isEmpty() && !back.peek().isFinishing()) {
                current = back.pop();
                show("back to " + current.getClass().getSimpleName(), current.getWindow().getDecorView());
            }
        }
        show(current.getClass().getSimpleName() + " at the end", current.getWindow().getDecorView());
    }

    private void show(String title, View root) throws Exception {
        // The name is the two-digit counter plus the title with each run of non-word characters
        // turned into '_'. Screen 3 "dialog over SplashActivity" gives
        // "03-dialog_over_SplashActivity.png".
        File png = new File(dir, String.format("%02d-%s.png", ++screens, title.replaceAll("\\W+", "_")));
        System.out.println("== screen " + screens + ": " + title + " -> " + png);
        texts(root, "  ");
        // A view not yet laid out has zero size and Bitmap.createBitmap rejects zero dimensions,
        // so such screens get texts but no PNG.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (String name : System.getProperty("start.click", "").split(",")) {
            // An unset property splits into one empty name, which is skipped. Other names are
            // looked up as ids in the app's package each time, and only a button that is shown
            // gets tapped.
            View button = name.isEmpty() ? null : root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
            if (button != null && button.isShown()) {
                System.out.println("  (tap " + name + ")");
                button.performClick();
            }
        }
    }

    private static void texts(View v, String indent) {
        // A view that is not VISIBLE hides its whole subtree from the text dump.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
