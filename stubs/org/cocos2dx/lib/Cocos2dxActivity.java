/*
 * Stand-in for the Cocos2d-x engine's activity: what the engine does for the game at start
 * (load the native libraries, create the game's view and show it). The engine itself is not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onLoadNativeLibraries();
        setContentView(onCreateView());
    }

    protected abstract void onLoadNativeLibraries();

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
