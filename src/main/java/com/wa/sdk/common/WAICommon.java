/*
 * Declares what a platform's common component must provide: logging switches, permission checks,
 * an app-update link, the float view, announcement, ad page and analytics access, and activity
 * lifecycle and result hooks. Every hook takes the activity explicitly, so an implementation works
 * on an activity it receives rather than one it owns.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Common component of a platform (module "CMN"), called through WACommonProxy.
 */
public abstract class WAICommon {

    public abstract void enableLogcat(Activity activity);

    public abstract void disableLogcat(Activity activity);

    public abstract void log(String tag, String msg);

    public abstract void logEvent(String category, String action, long value, String extra);

    public abstract void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback);

    public abstract void checkSelfPermission(Activity activity, String permission, boolean showRational,
                                             String positiveLabel, String negativeLabel,
                                             WAPermissionCallback callback);

    public abstract boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void getAppUpdateLink(WACallback<String> callback);

    /**
     * Unlike WACommonProxy.floatView, which GameSdkActivity calls with a platform name, this takes
     * no platform.
     */
    public abstract void floatView(Activity activity, boolean show);

    public abstract void getAnnouncementInfo(Activity activity);

    public abstract WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback);

    public abstract WAActivityAnalytics getActivityAnalytics(Activity activity);

    /**
     * GameSdkActivity.init hands null as the saved state to WACommonProxy.onCreate.
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onDestroy(Activity activity);
}
