/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper (the engine is not in the tree): the writable
 * path of the activity that started the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String sWritablePath = "";

    /** Called by Cocos2dxActivity.onCreate. */
    static void init(Activity activity) {
        sWritablePath = activity.getFilesDir().getAbsolutePath();
    }

    /** The activity's own files folder, without a trailing separator. */
    public static String getCocos2dxWritablePath() {
        return sWritablePath;
    }
}
