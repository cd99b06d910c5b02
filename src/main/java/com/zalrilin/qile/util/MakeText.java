/*
 * Shows a short Toast from any thread. On the main thread it runs at once; otherwise it posts to
 * the main looper.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，可在任意线程调用，总在主线程显示
 */
public class MakeText {

    public static void toast(final Context context, final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        // When posted, the toast appears only after the calling thread has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
