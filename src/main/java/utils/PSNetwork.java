package utils;

import android.app.Activity;
import android.content.Context;

/**
 * Network helper the game starts with the activity; it keeps only the application context.
 */
public class PSNetwork {
    private static Context mContext;

    public static void init(Activity activity) {
        mContext = activity.getApplicationContext();
    }
}
