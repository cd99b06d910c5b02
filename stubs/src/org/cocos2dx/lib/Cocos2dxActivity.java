// Stand-in for the game engine's activity (cocos2d-x Cocos2dxActivity): a plain Activity host, no renderer.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Engine host activity. {@link #cocos2dxInit()} puts the view from {@link #onCreateView()} on
 * screen; there is no GL thread, so {@link #runOnGLThread(Runnable)} runs on the UI thread.
 */
public class Cocos2dxActivity extends Activity {

    /** True once the engine view is on screen. */
    protected boolean cocos2dxInit;

    protected Cocos2dxGLSurfaceView mGLSurfaceView;

    /** Starts the engine: shows the view from onCreateView() and sets the flag. */
    public void cocos2dxInit() {
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
        cocos2dxInit = true;
    }

    /** The engine view; subclasses configure it here. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        // cocos2d-x queues this on its GL thread through mGLSurfaceView; here the UI thread runs
        // it.
        runOnUiThread(runnable);
    }
}
