/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is not in the tree): only the
 * type the game's activity declares.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        // No renderer is set, unlike the engine's.
        super(context);
    }
}
