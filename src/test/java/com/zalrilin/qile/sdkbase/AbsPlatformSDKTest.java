/*
 * Checks that AbsPlatformSDK starts each tracker only when its key is set. With the
 * DCTrackingAgent key and app_yd_appId emptied at game start, saving login info records no tracker
 * events and leaves CrashModule uninitialised. Setting app_yd_appId then makes the next save start
 * YDDataHelper. reloadConfig reads the properties file again so the emptied keys are back for
 * later tests.
 */
package com.zalrilin.qile.sdkbase;

import static org.junit.Assert.*;

import com.bravitor.data.YDDataHelper;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.tencent.bugly.CrashModule;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.GameActivityTest;
import com.zalrilin.qile.model.ConfigPublic;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AbsPlatformSDKTest extends AppTest {

    @After
    public void reloadConfig() {
        ConfigPublic.getInstance(RuntimeEnvironment.getApplication()).getSDKconfig("twzw_public.properties");
    }

    @Test
    public void trackersStartOnlyWhenTheirKeysAreSet() {
        // The game's native library is loaded before GameActivity starts.
        System.loadLibrary("cocos2dcpp");
        YDDataHelper.clear();
        // The runnable empties both keys and clears recorded events, so the init sees no keys and
        // the event lists start empty.
        GameActivityTest.startAndAgree(() -> {
            ConfigPublic.app_dataeye_key = "";
            DCTrackingAgent.clear();
            GameActivityTest.setParam("app_yd_appId", "");
        });
        IPlatfomSDK sdk = GameActivity.platfomSDK;
        sdk.saveLoginInfo("player1", "key", "stamp");
        assertEquals(List.of(), DCTrackingAgent.events());
        assertEquals(List.of(), YDDataHelper.events());
        assertFalse(CrashModule.getInstance().hasInitialized());

        // Only the id is set, on the SDK already running, so the next save has to start the helper
        // itself.
        AbsPlatformSDK.app_yd_appId = "10001";
        sdk.saveLoginInfo("player1", "key", "stamp");
        // The events are, in order: start with the id, then active, then register with the player.
        assertEquals(List.of("init(10001,localtestkey,OFFICIAL)", "onEventActive()", "onEventRegister(player1)"),
                YDDataHelper.events());
    }
}
