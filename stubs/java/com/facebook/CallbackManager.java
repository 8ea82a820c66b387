/*
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback that the
 * login or a dialog registered for its request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Reads the result intent of a RESULT_OK answer; null when it can't. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private static final class Registration<RESULT> {
        final FacebookCallback<RESULT> callback;
        final ResultReader<RESULT> reader;

        Registration(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            RESULT result = resultCode == Activity.RESULT_OK && data != null ? reader.read(data) : null;
            if (result == null) {
                callback.onError(new FacebookException("Unreadable result " + resultCode
                        + " for request code " + requestCode + ": " + data));
            } else {
                callback.onSuccess(result);
            }
        }
    }

    private final Map<Integer, Registration<?>> mRegistrations = new HashMap<>();

    private CallbackManager() {
    }

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback,
            ResultReader<RESULT> reader) {
        mRegistrations.put(requestCode, new Registration<>(callback, reader));
    }

    /**
     * RESULT_CANCELED -> onCancel, RESULT_OK read by the reader -> onSuccess, anything else -> onError.
     * Returns false when nothing is registered for requestCode.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = mRegistrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(requestCode, resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
