package com.wa.sdk.firebase;

/**
 * Constants of the push module.
 */
public class FirebaseConstants {

    /**
     * Log tag shared by the push classes, PushReport among them.
     */
    public static final String TAG = "WASDK_FIREBASE";
}
