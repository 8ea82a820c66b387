package com.wa.sdk.common.model;

/**
 * Callback of a permission request.
 */
public interface WAPermissionCallback {

    void onRequestPermissionResult(String permission, boolean granted);
}
