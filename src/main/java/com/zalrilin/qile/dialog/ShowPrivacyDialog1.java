/*
 * Asks the user once to accept the privacy terms and remembers the answer in shared preferences
 * "privacy_agreement" under the key "agree". A stored "1" skips the dialog and reports agreement
 * to the listener at once. Otherwise the method reads the terms from the asset qile_privacy.txt
 * into the caller's layout and shows it through BaseDialog. Each button reports the choice to the
 * listener, closes the dialog and stores "1" or "2". The static userAgreementPrivacy records
 * agreement for the rest of the process.
 */
package com.zalrilin.qile.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ShowPrivacyDialog1 {

    private static final String TAG = "ShowPrivacyDialog1";
    private static BaseDialog dialog;
    private static Context mContext;
    /**
     * Set to true on agreement, whether stored or just given. Nothing in this class sets it back
     * to false.
     */
    public static boolean userAgreementPrivacy = false;

    /***
     *  弹出隐私协议弹窗1
     */
    public static void showPrivacyDialog1(Context context ,String layoutXml,final PrivacyAgreementListener listener){
        ShowPrivacyDialog1.mContext = context;
        Map<String, String> sharedPreferences = SharedPreferencesUtil.getSharedPreferences(context, "privacy_agreement");
        // A stored "2" (declined) does not skip anything, so the dialog is shown again on the next
        // call.
        if (!sharedPreferences.isEmpty() && sharedPreferences.containsKey("agree")) {
            if ("1".equals(sharedPreferences.get("agree"))) {
                userAgreementPrivacy = true;
                listener.agree(true);
                LogUtil.i(TAG,"执行了，用户已同意协议");
                return;
            }
        }

        try {
            // If opening or reading the asset throws IOException, the stack trace is printed and
            // the method returns without calling the listener. In that case the caller gets no
            // callback at all.
            InputStream inputStream = context.getResources().getAssets().open("qile_privacy.txt");
            String privacyText = new IOUtil().readInputStream(inputStream);

            View view = DialogUtil.getView(context, layoutXml);
            // The IDs are looked up by name, so the layout named by layoutXml must contain views
            // called tv1, tv2 and tv_content.
            TextView disagree = view.findViewById(GetResource.getResourceID(context, "tv1"));
            TextView agree = view.findViewById(GetResource.getResourceID(context, "tv2"));
            TextView content = view.findViewById(GetResource.getResourceID(context, "tv_content"));

            content.setText(privacyText);
            //开启超链接的识别
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // The dialog is kept in a static field so that stopPrivacyDialog1 can close it from
            // the button handlers.
            dialog = BaseDialog.showBaseDialog(context, "qileDialog2", view, 0.6, 0.8);
            disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the dialog closes and before the refusal is
                    // saved. Storing "2" does not stop the dialog from appearing again later.
                    listener.agree(false);
                    stopPrivacyDialog1();
                    Map<String,String> map = new HashMap<>();
                    map.put("agree", "2");
                    SharedPreferencesUtil.setSharedPreferences(mContext,"privacy_agreement",map);
                }
            });
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the listener runs, so code inside agree(true) already
                    // sees userAgreementPrivacy as true.
                    userAgreementPrivacy = true;
                    listener.agree(true);
                    stopPrivacyDialog1();
                    Map<String,String> map = new HashMap<>();
                    map.put("agree", "1");
                    SharedPreferencesUtil.setSharedPreferences(mContext,"privacy_agreement",map);
                }
            });
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

    }

    /****
     * 关闭隐私协议弹窗1
     */
    public static void stopPrivacyDialog1(){
        BaseDialog.stopBaseDialog(dialog);
    }

}
