package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Hands activity results to the callback registered for their request code.
 */
public abstract class WACallbackManager {

    private static WACallbackManager instance;

    /**
     * Synchronized, so the first caller makes the single instance and every later caller gets that
     * same one.
     */
    public static synchronized WACallbackManager getInstance() {
        if (instance == null) {
            // Always a WACallbackManagerImpl.
            instance = new WACallbackManagerImpl();
        }
        return instance;
    }

    /**
     * Registers the callback for a request code, replacing an earlier one.
     */
    public abstract void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);

    /**
     * @return true when a callback registered for requestCode took the result
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
