/*
 * Shows a full-screen logo dialog that cannot be cancelled, held in one static field. The show
 * method creates it only when the field is empty, and the stop method dismisses it and clears the
 * field. The logo drawable is looked up by name rather than through a generated R constant.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;

public class BackgroundLogo extends Dialog {

    private Context mContext;

    private static BackgroundLogo backgroundLogo;

    public BackgroundLogo(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        View view = View.inflate(context, R.layout.twzw_background_sdk_logo, null);
        // The drawable ID is resolved at runtime from the name "game_logo1", so a drawable with
        // that name must exist in the app's resources.
        view.setBackgroundResource(GetResource.getResourceDrawableID(mContext,"game_logo1"));

        this.setContentView(view);

    }

    public static void showBackgroundLogo(Context mContext)
    {
        if (backgroundLogo == null) {
            backgroundLogo = new BackgroundLogo(mContext,
                    R.style.twzwDialog);
            DialogUtil.dialogNoCancel(backgroundLogo);
            // The passed Context must be an Activity, or this cast throws ClassCastException.
            DialogUtil.setWindowDialog((Activity) mContext, backgroundLogo, 1,
                    1);

            backgroundLogo.show();
        }
    }

    public static void stopBackgroundLogo()
    {
        if (backgroundLogo != null) {
            if (backgroundLogo.isShowing()) {
                backgroundLogo.dismiss();
                // The field is cleared only while the dialog is still showing. Otherwise the field
                // stays set and showBackgroundLogo does nothing on later calls.
                backgroundLogo = null;
            }
        }
    }

}
