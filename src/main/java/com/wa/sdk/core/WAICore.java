package com.wa.sdk.core;

import android.app.Activity;

/**
 * Core of an SDK module, run by the SDK init.
 */
public abstract class WAICore {

    /**
     * Called on every initSDK, always after setDebugMode.
     */
    public abstract void initialize(Activity activity);

    public abstract void setDebugMode(boolean debugMode);
}
