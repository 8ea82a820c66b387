/*
 * Stand-in for the SDK maker's common service (the common component, module "CMN", registered for
 * WINGA): logcat, event log, permission requests and the float view, all on the device.
 */
package standin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.WAActivityAdPage;
import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import java.util.HashMap;
import java.util.Map;

public class StandInCommon extends WAICommon {
    private static final String TAG = "StandInCommon";
    /** Request code of this component's permission requests. */
    private static final int REQUEST_CODE_PERMISSION = 0x5A01;

    private boolean logcatEnabled = false;
    /** Callbacks waiting for the answer of a permission request, by permission. */
    private final Map<String, WAPermissionCallback> pendingPermissions = new HashMap<String, WAPermissionCallback>();
    private TextView floatView;

    @Override
    public void enableLogcat(Activity activity) {
        logcatEnabled = true;
    }

    @Override
    public void disableLogcat(Activity activity) {
        logcatEnabled = false;
    }

    @Override
    public void log(String tag, String msg) {
        if (logcatEnabled) {
            LogUtil.d(tag, msg);
        }
    }

    @Override
    public void logEvent(String category, String action, long value, String extra) {
        LogUtil.i(TAG, "logEvent " + category + " " + action + " " + value + " " + extra);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        checkSelfPermission(activity, permission, false, null, null, callback);
    }

    /**
     * A granted permission is answered at once; a missing one is asked of the player, after a
     * dialog telling why when showRational is set and the system says so.
     */
    @Override
    public void checkSelfPermission(final Activity activity, final String permission, boolean showRational,
                                    String positiveLabel, String negativeLabel,
                                    final WAPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onRequestPermissionResult(permission, true);
            }
            return;
        }
        if (showRational && activity.shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(permission)
                    .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(activity, permission, callback);
                        }
                    })
                    .setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                callback.onRequestPermissionResult(permission, false);
                            }
                        }
                    })
                    .show();
            return;
        }
        requestPermission(activity, permission, callback);
    }

    /**
     * @return true when the request was this component's own (its callbacks are answered), false
     * otherwise
     */
    @Override
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            WAPermissionCallback callback = pendingPermissions.remove(permissions[i]);
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (callback != null) {
                callback.onRequestPermissionResult(permissions[i], granted);
            }
        }
        return true;
    }

    /** The store page of this app. */
    @Override
    public void getAppUpdateLink(WACallback<String> callback) {
        String packageName = WASdkProperties.getInstance().getApplicationContext().getPackageName();
        if (callback != null) {
            callback.onSuccess(200, "", "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** Shows or hides a small "SDK" label on the activity's content. */
    @Override
    public void floatView(Activity activity, boolean show) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (show) {
            if (floatView != null && floatView.getParent() == content) {
                return;
            }
            removeFloatView();
            floatView = new TextView(activity);
            floatView.setText("SDK");
            content.addView(floatView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            removeFloatView();
        }
    }

    @Override
    public void getAnnouncementInfo(Activity activity) {
        LogUtil.d(TAG, "getAnnouncementInfo: no announcement");
    }

    @Override
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {
        if (callback != null) {
            callback.onSuccess(200, "", new WAResult(200, ""));
        }
        return new WAActivityAdPage();
    }

    @Override
    public WAActivityAnalytics getActivityAnalytics(Activity activity) {
        return new WAActivityAnalytics();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate " + activity.getLocalClassName());
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d(TAG, "onStart " + activity.getLocalClassName());
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d(TAG, "onResume " + activity.getLocalClassName());
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d(TAG, "onPause " + activity.getLocalClassName());
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d(TAG, "onStop " + activity.getLocalClassName());
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d(TAG, "onRestart " + activity.getLocalClassName());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d(TAG, "onNewIntent " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d(TAG, "onDestroy " + activity.getLocalClassName());
        removeFloatView();
    }

    private void requestPermission(Activity activity, String permission, WAPermissionCallback callback) {
        pendingPermissions.put(permission, callback);
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE_PERMISSION);
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
