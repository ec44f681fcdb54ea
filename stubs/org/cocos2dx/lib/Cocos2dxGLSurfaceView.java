/*
 * Stand-in for the Cocos2d-x engine's GL view: a GLSurfaceView that renders nothing (no renderer is set,
 * so no GL context is needed) and keeps the touch keyboard constant the game gives the engine.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static int sTouchKeyboardConst = 0;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public static void setTouchKeyboardConst(int touchKeyboardConst) {
        sTouchKeyboardConst = touchKeyboardConst;
    }

    public static int getTouchKeyboardConst() {
        return sTouchKeyboardConst;
    }
}
