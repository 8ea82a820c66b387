/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not in the tree): an Activity
 * with the members the game's activity uses.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    /** Style of the engine's text edit dialog; set by the subclass before onCreate. */
    protected int editDialogStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the engine's, creates no GL view.
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    /** There is no GL thread here: the runnable is posted to the main looper. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
