package com.wa.sdk.common.model;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * WACallbackManager keeping one callback per request code.
 */
public final class WACallbackManagerImpl extends WACallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public synchronized void registerCallbackImpl(int requestCode, Callback callback) {
        // A callback stays registered until another one replaces it; nothing here removes it.
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        // Only the lookup holds the lock. The callback runs outside it, so other threads can
        // register while it runs.
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        // An unregistered code returns false, so the caller can hand the result elsewhere.
        if (callback == null) {
            return false;
        }
        return callback.onActivityResult(resultCode, data);
    }

    /**
     * Receives the activity result of the request code it was registered for.
     */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * Request codes of the SDK's own activities, counted from a fixed base.
     */
    public enum RequestCodeOffset {
        WebPay(1);

        /**
         * 0xa100 is 41216, so WebPay's request code is 41217.
         */
        private static final int BASE = 0xa100;

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return BASE + offset;
        }
    }
}
