/*
 * Shows a full-screen backdrop dialog that cannot be cancelled and keeps it in one static field,
 * so only one is tracked at a time. showBackgroundDialog creates and shows it only when that field
 * is empty. stopBackgroundDialog dismisses it and clears the field. The backdrop image is chosen
 * from the game_type value held by ConfigControlBean.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.DialogUtil;

public class BackgroundGameDialog extends Dialog {

    private static BackgroundGameDialog backgroundDialog;

    private Context mContext;

    public BackgroundGameDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        View view = View.inflate(context, R.layout.twzw_background, null);
        // Only the value "2" picks the alternate backdrop. Any other value falls back to the
        // default drawable, and so does null, because equals is called on the constant.
        if ("2".equals(ConfigControlBean.getInstance().game_type)){
            view.setBackgroundResource(R.drawable.version_bg_xiyou);
        }else{
            view.setBackgroundResource(R.drawable.version_bg);
        }

        this.setContentView(view);

    }

    public static void showBackgroundDialog(Context mContext)
    {
        if (backgroundDialog == null) {
            backgroundDialog = new BackgroundGameDialog(mContext,
                    R.style.twzwDialog);
            DialogUtil.dialogNoCancel(backgroundDialog);
            // The cast requires the passed Context to be an Activity. Any other Context throws
            // ClassCastException here, before the dialog is shown.
            DialogUtil.setWindowDialog((Activity) mContext, backgroundDialog, 1,
                    1);

            backgroundDialog.show();
        }
    }

    public static void stopBackgroundDialog()
    {
        if (backgroundDialog != null) {
            if (backgroundDialog.isShowing()) {
                backgroundDialog.dismiss();
                // The field is reset only inside the isShowing branch. A dialog that has stopped
                // showing keeps the field set, and later show calls then return without creating a
                // new one.
                backgroundDialog = null;
            }
        }
    }


}
