/*
 * Stand-in for the Facebook SDK's FacebookSdk: only whether it was initialised.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean sInitialized = false;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context applicationContext) {
        // The context is ignored; the SDK reads its settings from it.
        sInitialized = true;
    }
}
