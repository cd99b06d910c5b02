/*
 * Shows one message dialog, tracked in a static field, with a close button. The message and an
 * optional listener are passed through static fields, which the themed constructor reads.
 * stopTipsDialog clears the listener and the instance.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.util.DialogUtil;

public class TipsDialog extends Dialog {

    private Context mContext;

    private TextView tips;

    private Button close;

    private static TipsDialog tipsDialog;

    private static String tipsContent;

    private static TipsDialogListener tipsDialogListener;

    /**
     * This constructor inflates nothing. The static show methods use only the themed constructor.
     */
    public TipsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public TipsDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        View view = View.inflate(context, R.layout.twzw_dialog_tips, null);
        tips = view.findViewById(R.id.tips);
        close = view.findViewById(R.id.close);

        // Reads the static tipsContent, so a show method must set it before construction.
        tips.setText(tipsContent);

        // The listener is optional. It runs before the dialog closes, and stopTipsDialog then
        // clears it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsDialogListener != null){
                    tipsDialogListener.click();
                }
                stopTipsDialog();
            }
        });

        this.setContentView(view);

    }

    /**
     * This overload leaves tipsDialogListener as it is. A listener left from an earlier show call
     * would still run on close.
     */
    public static void showTipsDialog(Context mContext, String tips)
    {
        tipsContent = tips;
        // When a dialog is already open, the new text is stored but not shown, because only
        // construction sets the label.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(mContext,
                    R.style.twzwDialog);
            DialogUtil.dialogNoCancel(tipsDialog);

            tipsDialog.show();
        }
    }

    public static void showTipsDialog(Context mContext, String tips,TipsDialogListener listener)
    {
        tipsContent = tips;
        // Replaced even while a dialog is open, so the close button calls whichever listener was
        // passed last.
        tipsDialogListener = listener;
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(mContext,
                    R.style.twzwDialog);
            DialogUtil.dialogNoCancel(tipsDialog);

            tipsDialog.show();
        }
    }

    public static void stopTipsDialog()
    {
        if (tipsDialog != null) {
            if (tipsDialog.isShowing()) {
                if (tipsDialogListener != null){
                    // The listener is cleared before dismissing, so a later one-argument show call
                    // does not reuse it.
                    tipsDialogListener = null;
                }
                tipsDialog.dismiss();
                // Cleared only inside the isShowing branch. If the dialog stopped showing some
                // other way, the field stays set and show calls do nothing.
                tipsDialog = null;
            }
        }
    }

}
