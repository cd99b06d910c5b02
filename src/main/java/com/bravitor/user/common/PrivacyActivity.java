/*
 * Decides at launch whether to show a privacy consent dialog or go straight to the game screen. A
 * stored "is_agree" flag picks the path: when it is true, jump() starts the activity class named
 * by the GAME_MAIN_ACTIVITY config value and finishes. Otherwise a PrivacyDialog is shown.
 * Agreeing with the box ticked stores the flag and jumps, while refusing kills the process. The
 * two link phrases open a WebviewActivity whose URL is looked up in preferences first, then in
 * config, then taken from a built-in default. When preferences hold no URL and an app id and open
 * key are configured, a switch-parameter request runs first, and the lookup happens in its
 * callback whatever the result code.
 */
package com.bravitor.user.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bravitor.common.YdConfigUtil;
import com.bravitor.common.YdTool;
import com.bravitor.common.listener.OnResultListener;
import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.ResUtils;
import com.bravitor.common.util.SharedPreferencesUtil;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written in onAgree below, so once the user agrees, every later launch skips
        // the dialog.
        if(SharedPreferencesUtil.getBooleanValue("is_agree")) {
            jump();
        }else {
            // The layout is set before the dialog is built, so the dialog appears over this screen
            // rather than over an empty window.
            setContentView(ResUtils.getLayout("skyprivacy_game_privacy"));
            showPrivacyDialog();
        }
    }


    private void jump() {
        // A blank or unknown class name makes Class.forName throw. The catch only logs it,
        // finish() is never reached, and this activity stays on screen.
        String activityName = YdConfigUtil.getStringValueInConfig("GAME_MAIN_ACTIVITY");
        try {
            // 获取Class对象
            Class<?> activityClass = Class.forName(activityName);
            // 创建Intent对象
            Intent intent = new Intent(this, activityClass);
            // 启动Activity
            startActivity(intent);
            // Finishing after the start removes the privacy screen, so Back from the game does not
            // return to it.
            this.finish();
        } catch (Exception e) {
            Log.e("YD", String.format("jump to (%s) Exception", activityName), e);
        }
    }

    /**
     * 初始首次弹框
     */
    private void showPrivacyDialog() {
        // The activity is captured here because inside the anonymous listener "this" refers to the
        // listener, not the activity.
        Activity activity = this;
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
            @Override
            public void onBackPressed() {
                // Back is only logged. The dialog is not cancelable, so Back neither closes it nor
                // leaves the screen.
                Log.i("YD", "onBackPressed");
            }

            @Override
            public void onPrivacy() {
                openUrl("YINSI_URL", "https://privacy.example/yinsi/base_yinsi.html");
            }

            @Override
            public void onProtocol() {
                openUrl("AGREE_URL", "https://privacy.example/yinsi/base_user.html");
            }

            @Override
            public void onRefuse() {
                activity.finish();
                // killProcess ends the whole app process, not just this activity, so nothing else
                // in the app keeps running after a refusal.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onAgree(boolean checked) {
                // Agreeing without ticking the box keeps the dialog open and only shows a long
                // toast.
                if (!checked) {
                    Toast.makeText(activity, "请勾选用户协议和隐私协议", Toast.LENGTH_LONG).show();
                } else {
                    privacyDialog.dismiss();
                    // The flag is stored before jump(), so even if the class lookup fails, the
                    // next launch skips the dialog.
                    SharedPreferencesUtil.setBooleanValue("is_agree", true);

                    jump();
                }
            }

            // A URL already stored under the key is opened at once. Otherwise the lookup waits for
            // the switch-parameter request when an app id and open key exist, or runs right away
            // when they do not.
            private void openUrl(String key, String defaultUrl) {
                String storedUrl = SharedPreferencesUtil.getStringValue(key);
                if (ObjectUtil.isNotBlank(storedUrl)) {
                    startWebActivity(storedUrl);
                } else {
                    String appId = YdConfigUtil.getStringValueInConfig("YD_APP_ID");
                    String openKey = YdConfigUtil.getStringValueInConfig("YD_OPEN_KEY");
                    if (ObjectUtil.isNotBlank(appId) && ObjectUtil.isNotBlank(openKey)) {
                        YdTool.getInstance().getSdkSwitchParam(appId, openKey, new OnResultListener() {
                            @Override
                            public void onResult(int code, String msg) {
                                // The result code and message are ignored. startActivity reads
                                // preferences again, so any value stored for the key in the
                                // meantime is used.
                                startActivity(key, defaultUrl);
                            }
                        });
                    } else {
                        startActivity(key, defaultUrl);
                    }
                }
            }
        });
    }

    /**
     * This overload is not Activity.startActivity(Intent); it resolves a URL through a fallback
     * chain. Example: with nothing in preferences under "AGREE_URL" and a config value present,
     * the config value is used. If both are blank, the built-in default is used.
     */
    private void startActivity(String key, String defaultUrl) {
        String url = SharedPreferencesUtil.getStringValue(key);
        if (ObjectUtil.isBlank(url)) {
            url = YdConfigUtil.getStringValueInConfig(key);
        }
        if (ObjectUtil.isBlank(url)) {
            url = defaultUrl;
        }

        startWebActivity(url);
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", url);
        // The URL goes in the "url" extra, and request code 2 marks this launch for
        // onActivityResult.
        this.startActivityForResult(intent, 2);
    }
}
