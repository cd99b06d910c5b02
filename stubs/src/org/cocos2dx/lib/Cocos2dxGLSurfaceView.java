// Stand-in for the game engine's GL view (cocos2d-x Cocos2dxGLSurfaceView): a GLSurfaceView with no renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The engine's surface; nothing is drawn on it here. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
