/*
 * Shows a web page in a full-screen dialog that cannot be cancelled, held in one static field.
 * showDialog stores the URL and the listener in static fields before construction, because the
 * constructor reads the URL when it sets up the WebView. The close button tears down the WebView,
 * closes the dialog and then notifies the listener.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zalrilin.qile.R;
import com.zalrilin.qile.listener.ShowWebViewListener;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.WebViewSetting;

public class ShowWebViewDialog extends Dialog {

    private Context mContext;

    private WebView webView;

    private Button bt;

    private static ShowWebViewDialog showWebViewDialog;

    private static String url;

    private static ShowWebViewListener showWebViewListener;

    /**
     * This constructor builds no view. Only the themed constructor sets up the WebView and the
     * close button.
     */
    public ShowWebViewDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowWebViewDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        View view = View.inflate(context, R.layout.twzw_webview, null);
        webView = view.findViewById(R.id.web);
        bt = view.findViewById(R.id.close);
        // Reads the static url, so showDialog must assign it before this constructor runs.
        WebViewSetting.setWebView(context, webView, url);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the WebView is destroyed, then the dialog is dismissed and
                // cleared, then the listener is called. The listener must be non-null, or the
                // click throws after the dialog has already closed.
                WebViewSetting.onDestroy(webView);
                stopDialog();
                showWebViewListener.click();
            }
        });

        this.setContentView(view);

    }

    public static void showDialog(Context mContext,String _url,ShowWebViewListener _showWebViewListener)
    {
        // Both statics are overwritten even when a dialog is already open. The open page keeps its
        // old URL, but its close button will notify the new listener.
        url = _url;

        showWebViewListener = _showWebViewListener;

        if (showWebViewDialog == null) {
            showWebViewDialog = new ShowWebViewDialog(mContext,
                    R.style.twzwDialog);
            DialogUtil.dialogNoCancel(showWebViewDialog);
            // The Context must be an Activity, or this cast throws ClassCastException.
            DialogUtil.setWindowDialog((Activity) mContext, showWebViewDialog, 1,
                    1);

            showWebViewDialog.show();
        }
    }

    public static void stopDialog()
    {
        if (showWebViewDialog != null) {
            if (showWebViewDialog.isShowing()) {
                showWebViewDialog.dismiss();
                showWebViewDialog = null;
            }
        }
    }
}
