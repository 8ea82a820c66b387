/*
 * Checks that the static proxies for users, social features, common features and the app wall
 * reach a component chosen by platform name, and what each proxy does when no component exists.
 * Callback outcomes are gathered by Heard as short strings, and failure messages are searched for
 * in the log under FACADE_TAG through logged. setUp builds a MainActivity and then clears the log,
 * so only lines caused by the test are searched. The last test adds a user component through the
 * app's meta-data and initialises WASdkProperties again so that the new component is found.
 */
package com.wa.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.apw.WAApwProxy;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.sdk.StandInUser;

/** The SDK facades route to the registered component of a platform, or report a missing one. */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadesTest {
    /**
     * The tag the proxies log under. logged searches only this tag.
     */
    private static final String FACADE_TAG = "WA_INTERFACE_3.9.4";

    private MainActivity activity;

    /** Records what a callback heard, as "success <code>", "cancel" or "error <code>". */
    static class Heard<T> implements WACallback<T> {
        /**
         * Kept in arrival order, so toString gives a string such as "[success 200, error 400]".
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last success result and stays null after a cancel or an error.
         */
        T result;

        /**
         * Only the code is recorded. The message is ignored by every test here.
         */
        public void onSuccess(int code, String message, T result) {
            events.add("success " + code);
            this.result = result;
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onError(int code, String message, T result, Throwable throwable) {
            events.add("error " + code);
        }
    }

    /** A sign-in whose player always backs out. */
    public static class CancellingUser extends StandInUser {
        @Override
        public void login(Activity activity, boolean cache, WACallback<WALoginResult> callback, String extInfo) {
            // Cancels at once, so switchAccount's handling of a cancelled sign-in can be checked.
            callback.onCancel();
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activity setup may already have logged under the same tags, so the log is cleared to
        // keep logged from matching those lines.
        ShadowLog.clear();
    }

    /**
     * Matches on a substring and returns true as soon as any line under FACADE_TAG contains the
     * text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FACADE_TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registeredPlatformsAnswerAndMissingOnesAreReported() {
        Heard<WALoginResult> login = new Heard<>();
        // GUEST has a component and answers 200. TWITTER has no user component, so the error is
        // 400 and the reason is logged.
        WAUserProxy.login(activity, "GUEST", login, null);
        assertEquals("[success 200]", login.events.toString());
        Heard<WAUser> info = new Heard<>();
        WAUserProxy.getAccountInfo(activity, "TWITTER", info);
        assertEquals("[error 400]", info.events.toString());
        assertTrue(logged("Get account info failed: Platform \"TWITTER\" not found"));

        Heard<WAShareResult> share = new Heard<>();
        // Both calls share one callback, so its events list shows the registered and the missing
        // platform side by side.
        WASocialProxy.share(activity, "FACEBOOK", new WAShareContent(), "", share);
        WASocialProxy.share(activity, "TWITTER", new WAShareContent(), "", share);
        assertEquals("[success 200, error 400]", share.events.toString());
        // Calls that return a value report a missing platform through that value: 400 here, false
        // for isGameSignedIn and null for getActivityAnalytics.
        assertEquals(400, WASocialProxy.displayAchievement(activity, "TWITTER", null));
        assertFalse(WASocialProxy.isGameSignedIn(activity, "TWITTER"));

        assertNotNull(WACommonProxy.getActivityAdPage(activity, "WINGA", null));
        assertNull(WACommonProxy.getActivityAnalytics(activity, "TWITTER"));
        assertTrue(logged("Common module dose not supported"));

        WAApwProxy.showEntryFlowIcon(activity);
        // One line under StandInAppWall shows that the call reached the app-wall component exactly
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("StandInAppWall").size());
    }

    @Test
    public void lifecycleReachesEveryCommonComponent() {
        // The count is read from the properties, so the check holds however many CMN components
        // are configured.
        int registered = WASdkProperties.getInstance().getComponentsByModule("CMN").size();
        assertTrue(registered > 0);
        WACommonProxy.onPause(activity);
        WACommonProxy.onResume(activity);
        int heard = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandInCommon")) {
            heard += item.msg.startsWith("onPause") || item.msg.startsWith("onResume") ? 1 : 0;
        }
        // Each common component logs once for pause and once for resume. For example, 3 components
        // give 6 lines.
        assertEquals(2 * registered, heard);
    }

    @Test
    public void permissionResultGoesThroughCommonProxy() {
        List<String> answers = new ArrayList<>();
        WACommonProxy.checkSelfPermission(activity, Manifest.permission.CAMERA,
                (permission, granted) -> answers.add(permission + " " + granted));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission result is passed back through the activity, and the proxy's listener
        // receives the permission and true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("[" + Manifest.permission.CAMERA + " true]", answers.toString());
    }

    @Test
    public void switchAccountLogsOutThenInAndTurnsCancelIntoError() {
        Heard<WALoginResult> first = new Heard<>();
        WAUserProxy.login(activity, "GUEST", first, null);
        Heard<WALoginResult> switched = new Heard<>();
        WAUserProxy.switchAccount(activity, "GUEST", switched);
        assertEquals("[success 200]", switched.events.toString());
        // The switch signs in again, so the new guest has a different user id from the first
        // login.
        assertNotEquals(first.result.getUserId(), switched.result.getUserId());

        Heard<WALoginResult> missing = new Heard<>();
        WAUserProxy.switchAccount(activity, "QIHU360", missing);
        // A platform with no user component fails with -102 instead of 400, and the reason is
        // logged.
        assertEquals("[error -102]", missing.events.toString());
        assertTrue(logged("Login platform QIHU360 not supported!"));

        // Registers CancellingUser for the CANCELLING platform through app meta-data. init runs
        // again afterwards so that WASdkProperties reads the new entry.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("com.wa.sdk.component.CANCELLING.USR",
                        CancellingUser.class.getName());
        WASdkProperties.getInstance().init(activity);
        Heard<WALoginResult> cancelled = new Heard<>();
        WAUserProxy.switchAccount(activity, "CANCELLING", cancelled);
        // A cancelled sign-in during a switch reaches the caller as error -203, not as a cancel.
        assertEquals("[error -203]", cancelled.events.toString());
    }
}
