/*
 * Routes the SDK's common-module calls to components that WAComponentFactory creates by platform
 * name and the module key "CMN". Three paths are used. The logging, permission and update-link
 * methods share one "WINGA" component, cached in a static field and created on first use. The
 * float view, announcement, ad page and analytics methods create a component for the platform
 * given by the caller on every call, after checking that WASdkProperties has it registered. The
 * Activity lifecycle methods pass each event to the component of every platform registered for
 * "CMN". When a component is unavailable, a method logs an error and returns quietly, returns
 * false or null, or reports the error through its callback.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

public final class WACommonProxy {
    /**
     * Shared "WINGA" component used by the logging and permission methods. It stays null until a
     * factory call succeeds, so after a failed creation every later call asks the factory again.
     */
    private static WAICommon mCommonComponent;

    /**
     * Show the log.
     *
     * @param activity The current not null context.
     */
    public static void enableLogcat (Activity activity) {
        // Lazy creation repeated in each "WINGA" method: the first call creates the component and
        // later calls reuse it. If the factory returns null, the call is dropped after an error
        // log, and nothing reaches the component.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    /**
     * Hide the log.
     *
     * @param activity The current not null context.
     */
    public static void disableLogcat (Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    /**
     * Show log.
     *
     * @param tag The tag log.
     * @param msg The log msg content.
     */
    public static void log (String tag, String msg) {
        // The tag and message go to the component unchanged. When no component can be created,
        // only the fixed error line appears through android.util.Log.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.log(tag, msg);
    }

    /**
     * Log the event.
     *
     * @param category The event category.
     * @param action   The event action.
     * @param value    The event value.
     * @param extra    The log extra info.
     */
    public static void logEvent (String category, String action, long value, String extra) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(category, action, value, extra);
    }

    /**
     * Only Use for the callback from other modules.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        Intent data.
     *
     * @return true if it processed on the callback.
     */
    public static boolean onActivityResult (int requestCode, int resultCode, Intent data) {
        // Hands the result straight to the WACallbackManager singleton without creating any
        // component, so this works even when "CMN" is unavailable.
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request the users permission.
     *
     * @param activity  The activity context.
     * @param permission The android permission name.
     * @param callback The callback when wa winga receive the permission request result.
     */
    public static void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        // Short form that passes only the activity, permission and callback to the component. If
        // the component cannot be created, the callback is never called.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, callback);
    }

    /**
     * Request the permission.
     *
     * @param activity The activity context.
     * @param permission The one permission.
     * @param callback The callback.
     */
    public static void checkSelfPermission(Activity activity, String permission, boolean showRational
                                            , String positiveLabel ,String negativeLabel
                                            , WAPermissionCallback callback) {
        // Longer overload that also forwards whether to show a rationale and the two labels. It
        // has the same lazy creation and the same silent drop on failure.
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission , showRational, positiveLabel, negativeLabel, callback);
    }

    /**
     * Receive the request permission result.
     *
     * @param activity The activity context.
     * @param requestCode The request code.
     * @param permissions All the permissions.
     * @param grantResults All the permissions grant result.
     * 
     * @return true if the wa winga handle the permission callback.
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                // Returns false when the component cannot be created, so the caller treats the
                // permission result as not handled and can process it itself.
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void getAppUpdateLink(WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
                // Unlike the other "WINGA" methods, this one reports a missing component through
                // the callback, with code 400 and the message "WINGA platform not support module
                // CMN", so the caller is not left waiting. A null callback is allowed and gets
                // only the log line.
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module " + "CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    /**
     * 浮窗
     * @param activity 上下文
     * @param platform Winga平台
     * @param show true (显示浮窗) false (隐藏浮窗)
     */
    public static void floatView(Activity activity, String platform, boolean show) {
        // The platform must be registered for "CMN" in WASdkProperties before the factory is
        // called. The two checks log different messages, so an unregistered platform can be told
        // apart from a failed creation. The created component is used once and not cached.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.9.4", "Common module dose not supported");
            return;
        }
        WAICommon commonUI = WAComponentFactory.createComponent(platform, "CMN");
        if (commonUI == null) {
            Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
            return;
        }
        commonUI.floatView(activity, show);
    }

    /**
     * 获取公告信息
     * @param activity 上下文
     * @param platform Winga平台
     */
    public static void getAnnouncementInfo(Activity activity, String platform) {
        // Same two-step check as floatView. The announcement request goes to a new component for
        // the given platform.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.9.4", "Common module dose not supported");
            return;
        }
        WAICommon commonUI = WAComponentFactory.createComponent(platform, "CMN");
        if (commonUI == null) {
            Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
            return;
        }
        commonUI.getAnnouncementInfo(activity);
    }

    /**
     * 获取活动页
     * @param activity 上下文
     * @param platform Winga平台
     * @param callback 回调
     * @return WAActivityAdPage
     */
    public static WAActivityAdPage getActivityAdPage(Activity activity, String platform, WACallback<WAResult> callback) {
        // Both failure branches return null, so callers must null-check the returned page. The
        // callback is not called in those cases.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.9.4", "Common module dose not supported");
            return null;
        }
        WAICommon commonUI = WAComponentFactory.createComponent(platform, "CMN");
        if (commonUI == null) {
            Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
            return null;
        }
        return commonUI.getActivityAdPage(activity, callback);
    }

    /**
     * 获取数据统计
     * @param activity 上下文
     * @param platform Winga平台
     * @return WAActivityAnalytics
     */
    public static WAActivityAnalytics getActivityAnalytics(Activity activity, String platform) {
        // Returns null under the same two conditions as getActivityAdPage. Otherwise it returns
        // whatever the platform's component produces.
        if (WASdkProperties.getInstance().getComponent(platform, "CMN") == null) {
            Log.e("WA_INTERFACE_3.9.4", "Common module dose not supported");
            return null;
        }
        WAICommon commonUI = WAComponentFactory.createComponent(platform, "CMN");
        if (commonUI == null) {
            Log.e("WA_INTERFACE_3.9.4", "Logcat dose not supported");
            return null;
        }
        return commonUI.getActivityAnalytics(activity);
    }

    /** ActivityOnCreate */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each key of the map that getComponentsByModule("CMN") returns is used as a platform name
        // for the factory. A platform whose component comes back null is skipped and does not stop
        // the others. Components are called in the map's key order, and nothing happens when no
        // platform is registered.
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onCreate(activity, savedInstanceState);
            }
        }
    }
    /** ActivityOnStart */
    public static void onStart(Activity activity) {
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onStart(activity);
            }
        }
    }
    /** ActivityOnResume */
    public static void onResume(Activity activity) {
        // Same fan-out as onCreate. Every registered platform gets its own factory call for each
        // event.
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onResume(activity);
            }
        }
    }
    /** ActivityOnPause */
    public static void onPause(Activity activity) {
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onPause(activity);
            }
        }
    }
    /** ActivityOnStop */
    public static void onStop(Activity activity) {
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onStop(activity);
            }
        }
    }
    /** ActivityOnRestart */
    public static void onRestart(Activity activity) {
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onRestart(activity);
            }
        }
    }
    /** ActivityOnNewIntent */
    public static void onNewIntent(Activity activity, Intent intent) {
        // The new intent is passed unchanged to each registered platform's component.
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onNewIntent(activity, intent);
            }
        }
    }
    /** ActivityOnActivityResult */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The three-argument overload runs first. If WACallbackManager reports the result as
        // handled, the method returns and no component sees it. For example, a request code
        // claimed by a registered callback returns true and stops here, while any other code goes
        // to every registered component.
        if (onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }
    /** ActivityOnDestroy */
    public static void onDestroy(Activity activity) {
        // Forwards destroy to each registered component. The cached "WINGA" component in
        // mCommonComponent is left as is, so it is reused by later calls.
        for (String key: WASdkProperties.getInstance().getComponentsByModule("CMN").keySet()) {
            WAICommon cmns = WAComponentFactory.createComponent(key,"CMN");
            if (cmns != null) {
                cmns.onDestroy(activity);
            }
        }
    }
}
