/*
 * Passes the application's attach, creation and configuration-change events on to the YdSdk
 * singleton. Each override calls the superclass first, so the Application is set up before the SDK
 * gets it.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.common.YdSdk;

public class PlatformApplication extends Application {

    private static final String TAG = "PlatformApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        YdSdk.getInstance().attachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YdSdk.getInstance().appOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YdSdk.getInstance().onConfigurationChanged(newConfig);
    }

}
