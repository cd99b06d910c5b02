/*
 * Splash screen that, once the superclass reports the splash has stopped, launches the activity
 * class named by the GAME_MAIN_ACTIVITY config key and then closes itself. It also hides the
 * status and navigation bars each time it resumes or regains window focus. On Android 11 and later
 * it does this through the WindowInsetsController API, and on older releases through legacy system
 * UI flags.
 */
package com.bravitor.channel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.quicksdk.QuickSdkSplashActivity;
import com.bravitor.common.YdConfigUtil;
import com.bravitor.common.util.ObjectUtil;

public class QuickSplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        final Class<?> cls = ObjectUtil.classes(YdConfigUtil.getStringValueInConfig("GAME_MAIN_ACTIVITY"));
        Log.d("YD", String.format("splash to main(%s)", cls));
        // When the resolved class is null, no activity is launched, but finish() still runs, so
        // the splash closes either way.
        if (ObjectUtil.isNotNull(cls)) {
            final Intent intent = new Intent(this, cls);
            startActivity(intent);
        }
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("YD", "splash Applying Fullscreen in onResume.");
        applyFullscreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are applied again on focus gain because dialogs or swipes can bring the system
        // bars back; losing focus does nothing.
        if (hasFocus) {
            Log.d("YD", "splash Applying Fullscreen in onWindowFocusChanged.");
            applyFullscreen();
        }
    }

    private void applyFullscreen() {
        Log.d("YD", String.format("splash current sdk(%s)", Build.VERSION.SDK_INT));
        final Window window = getWindow();
        // Android 11 (R) added Window.setDecorFitsSystemWindows and WindowInsetsController; older
        // releases take the deprecated setSystemUiVisibility path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            // 支持刘海屏全屏, API 28+
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The attributes object is edited in place, and setAttributes is what pushes the
                // change to the window.
                window.setAttributes(lp);
            }

            final WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // Hidden bars reappear briefly on a swipe from the screen edge and then hide again
                // without the app having to react.
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            final View decorView = window.getDecorView();
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 内容稳定, 不会因系统栏显隐变化重新布局
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏区域
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏顶部状态栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 内容延伸到导航栏区域
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 类似 SYSTEM_UI_FLAG_IMMERSIVE, 而导航/状态栏只会暂时可见(会立即隐藏), 而 SYSTEM_UI_FLAG_IMMERSIVE 却是会一直显示
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
