/*
 * Shows one spinning loading dialog, tracked in a static field, with optional text. The text is
 * passed through the static m_text, which the themed constructor reads while building the view. A
 * show call while a dialog already exists does nothing visible. stopLoadingDialog dismisses the
 * dialog and clears both the text and the instance.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.IsEmtry;

public class LoadingDialog extends Dialog {

    private static LoadingDialog loadingDialog;

    private Context mContext;

    private ImageView loading_image;

    private TextView loading_text;

    private static String m_text;

    /**
     * This constructor inflates no layout. The static show methods use only the themed constructor
     * below.
     */
    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        View view = View.inflate(context, R.layout.twzw_loading, null);
        loading_image = view.findViewById(R.id.loading_image);
        loading_text = view.findViewById(R.id.loading_text);
        RotateAnimation animation = (RotateAnimation) AnimationUtils
                .loadAnimation(context, R.anim.twzw_loading);
        // The rotation loaded from the animation resource is attached to the image, so the spinner
        // starts when the dialog's view is drawn.
        loading_image.setAnimation(animation);

        // m_text must be set before construction. A null or empty value keeps whatever text the
        // layout defines.
        if (!IsEmtry.isEmtry(m_text)) {
            loading_text.setText(m_text);
        }

        this.setContentView(view);

    }

    public static void showLoadingDialog(Context mContext) {
        if (loadingDialog == null) {

            loadingDialog = new LoadingDialog(mContext,
                    R.style.twzwDialog);
            dialogUnCancel(loadingDialog);
            loadingDialog.show();

        }
    }

    public static void showLoadingDialog(Context mContext, String text) {
        // The text is stored even when a dialog already exists. In that case it does not change
        // the dialog on screen, and the next stop call clears it.
        m_text = text;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext,
                    R.style.twzwDialog);
            dialogUnCancel(loadingDialog);
            loadingDialog.show();

        }
    }

    public static void stopLoadingDialog() {
        // m_text is cleared even when no dialog is showing. A later text-free show call therefore
        // uses the layout's default text.
        m_text = null;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Turning off both flags means neither the back key nor a touch outside closes the dialog.
     * Only an explicit stop call closes it.
     */
    public static void dialogUnCancel(Dialog dialog) {
        // 物理返回键消失
        dialog.setCancelable(false);
        // 是否点击外部消失
        dialog.setCanceledOnTouchOutside(false);
    }

}
