package utils;

import android.app.Activity;

/**
 * Network helper the game starts with the activity; nothing of it is read yet, so it keeps nothing.
 */
public class PSNetwork {

    /**
     * Does nothing with the activity, which is not kept.
     */
    public static void init(Activity activity) {
    }
}
