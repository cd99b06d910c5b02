/*
 * Saves a player's account details to app storage. saveUserInfoBitmap renders the account and the
 * recovery code as a small PNG, writeTxtToFile writes plain text, and getUserInfoPath gives the
 * folder for the account file. Both savers create their folder first and log failures instead of
 * throwing.
 */
package com.bravitor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the player's account data: an image of account and recovery code, and the account file.
 */
public class UserInfoUtils {

    /**
     * Draws the two lines on a white picture and saves it as PNG in the app's pictures folder.
     *
     * @return the saved file, null when saving failed
     */
    public static File saveUserInfoBitmap(Context context, String account, String recoveryCode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(DimenUtils.dp2px(context, 18));
        int pad = DimenUtils.dp2px(context, 16);
        // The line height is 1.5 times the text size: 18dp at density 2 is 36px, so a line is
        // 54px.
        int line = (int) (paint.getTextSize() * 1.5f);
        // The width fits the longer line plus padding on both sides but is at least 240dp. At
        // density 2 the padding is 32px, so a 400px line gives 464px, and shorter lines give
        // 480px.
        int width = (int) Math.max(DimenUtils.dp2px(context, 240),
                Math.max(paint.measureText(account), paint.measureText(recoveryCode)) + 2 * pad);
        // The height holds two lines plus top and bottom padding: 2*54 + 2*32 = 172px in the
        // example above.
        Bitmap bitmap = Bitmap.createBitmap(width, 2 * line + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // drawText's y is the baseline, so the first baseline sits one line height below the top
        // padding and the second sits one line height lower.
        canvas.drawText(account, pad, pad + line, paint);
        canvas.drawText(recoveryCode, pad, pad + 2 * line, paint);

        // Falls back to internal storage when external storage is unavailable and
        // getExternalFilesDir returns null.
        File dir = ObjectUtil.defaultIfNull(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getFilesDir());
        // The millisecond timestamp keeps successive saves from replacing one another.
        File file = new File(dir, "yd_account_" + System.currentTimeMillis() + ".png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Log.e("YD", "saveUserInfoBitmap exception", e);
            return null;
        } finally {
            // Runs on success and failure alike and frees the bitmap's pixels; the returned file
            // is unaffected.
            bitmap.recycle();
        }
    }

    /**
     * Writes (replaces) dirPath/fileName with the content, creating the folder.
     */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        // Without append, FileOutputStream truncates an existing file; the text is written as
        // UTF-8.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (Exception e) {
            // Failures such as a folder that could not be created are only logged; the caller is
            // not told.
            Log.e("YD", "writeTxtToFile exception", e);
        }
    }

    /**
     * Folder of the account file: "yd" in the app's external files folder (internal when absent).
     */
    public static String getUserInfoPath(Context context) {
        File base = ObjectUtil.defaultIfNull(context.getExternalFilesDir(null), context.getFilesDir());
        // Only builds the path; the folder itself is created by writeTxtToFile.
        return new File(base, "yd").getAbsolutePath();
    }
}
