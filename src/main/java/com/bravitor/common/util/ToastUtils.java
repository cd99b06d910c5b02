/*
 * Shows long toasts, posting to the main thread when called from elsewhere.
 */
package com.bravitor.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toasts, shown on the main thread from any thread.
 */
public class ToastUtils {

    public static void showLong(Context context, String text) {
        Runnable show = () -> Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        // On the main thread the toast is shown at once; from any other thread it is queued to the
        // main looper, because Toast needs a thread with a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
