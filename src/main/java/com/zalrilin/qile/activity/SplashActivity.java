/*
 * Shows a full-screen splash layout, loads the SDK configuration, and then either opens
 * GameActivity at once or first asks for privacy consent. When the config value app_show_privacy
 * is "1", the privacy dialog's listener decides the path: agreeing opens GameActivity, and
 * refusing finishes the activity and ends the process. Any other value, including a missing one,
 * skips the dialog.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zalrilin.qile.dialog.ShowPrivacyDialog1;
import com.zalrilin.qile.listener.PrivacyAgreementListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置视图
        setContentView(GetResource.getResourceLayoutID(this, "twzw_splash"));


        //读取sdk配置表  app_show_privacy 控制是否显示同意隐私政策
        ConfigPublic configPublic = ConfigPublic.getInstance(this);
        configPublic.getSDKconfig("twzw_public.properties");
        ConfigPublic.getInstance(this);



        // The constant is on the left, so a null from getParam counts as "not 1" and skips the
        // dialog instead of throwing.
        if("1".equals(ConfigPublic.getParam("app_show_privacy"))){
            ShowPrivacyDialog1.showPrivacyDialog1(SplashActivity.this, "qile_dialog_privacy1", new PrivacyAgreementListener() {
                @Override
                public void agree(boolean agree) {
                    LogUtil.i(TAG,"执行了同意协议 agree = "+agree);
                    if(agree){
                        intentGameActivity();

                    }else {
                        SplashActivity.this.finish();
                        // finish alone would only close this screen; exit(0) then ends the whole
                        // process after a refusal.
                        System.exit(0);
                    }
                }
            });

        }else {
            LogUtil.i(TAG,"执行了隐藏协议");
            intentGameActivity();

        }





    }

    /**
     * Starts GameActivity and then finishes this one, so going back from the game does not return
     * to the splash.
     */
    private void intentGameActivity(){
        Intent intent = new Intent(this,GameActivity.class);
        startActivity(intent);
        finish();
    }
}
