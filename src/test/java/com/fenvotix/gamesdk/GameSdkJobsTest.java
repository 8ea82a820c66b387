/*
 * Drives the game's SDK calls under Robolectric the way the native game does, through
 * MainActivity's static methods. It then reads back the log lines written under the NativeGame
 * tag, one per callback to the game. lines idles the main looper so posted work runs, collects the
 * messages for a tag and clears the log, so each check sees only the lines written since the last
 * one. game additionally insists on exactly one such line.
 */
package com.fenvotix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.pay.WebPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's SDK jobs, called as the native game calls MainActivity's statics. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkJobsTest {
    /**
     * Group 1 is the numeric user id and group 2 is a token of hex digits and dashes. For example,
     * "nativeLoginCallback(true, 42, ab-12, 7)" yields "42".
     */
    private static final String LOGIN_OK = "nativeLoginCallback\\(true, (\\d+), ([-0-9a-f]+), \\d+\\)";

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. The log is then cleared so
        // that lines written during startup are not counted by the tests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
    }

    private static List<String> lines(String tag) {
        // Runs everything queued on the main looper first, so callbacks posted from the static
        // calls have logged before the lines are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        ShadowLog.clear();
        return lines;
    }

    private static String game() {
        List<String> lines = lines("NativeGame");
        assertEquals(lines.toString(), 1, lines.size());
        return lines.get(0);
    }

    private static String userId(String loginLine) {
        assertTrue(loginLine, loginLine.matches(LOGIN_OK));
        // The string must already match the whole pattern, so replaceAll leaves only group 1, the
        // user id.
        return loginLine.replaceAll(LOGIN_OK, "$1");
    }

    @Test
    public void initSdkRunsCoresAndAnswers() {
        MainActivity.sendMessageInitSdk();
        // The game must get exactly one init callback, and its argument is false.
        assertEquals("nativeInitSdkCallback(false)", game());
    }

    @Test
    public void loginAnswersWithTheSdkAccountAndRejectsUnknownType() {
        MainActivity.sendMessageLogin("Guest");
        String userId = userId(game());
        assertEquals(userId, WASdkProperties.getInstance().getUserId());
        MainActivity.sendMessageLogin("Twitter");
        // An unknown login type produces a failure callback with every value field empty.
        assertEquals("nativeLoginCallback(false, , , )", game());

        // loading asked for twice, as by two requests at once: hiding it leaves none on screen
        GameSdkActivity sdk = new GameSdkActivity();
        sdk.showLoading();
        sdk.showLoading();
        sdk.hideLoading();
        // Checks each shown dialog whose class is exactly Dialog, and requires that it is no
        // longer showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog.getClass() != Dialog.class || !dialog.isShowing());
        }
    }

    @Test
    public void logoutForgetsAccount() {
        MainActivity.sendMessageLogin("Guest");
        userId(game());
        MainActivity.sendMessageLogout();
        assertEquals("nativeLogoutSdkCallback(true)", game());
        // After logout the SDK's user id is the empty string.
        assertEquals("", WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void accountManagerSwitchTellsGame() {
        MainActivity.sendMessageLogin("Guest");
        String before = userId(game());
        MainActivity.sendMessageEnterPlatform();
        assertEquals("nativeSwitchAccountCallback()", game());
        // Switching accounts through the account manager must leave a user id that differs from
        // the one before.
        assertNotEquals(before, WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void payOnWebPayPageAnswersGame() {
        MainActivity.sendMessageAsynPay("gold_100", "order-1");
        shadowOf(Looper.getMainLooper()).idle();
        // The pay request must start WebPayActivity for a result; its intent is reused to build
        // the page.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        WebPayActivity pay = Robolectric.buildActivity(WebPayActivity.class, started).setup().get();
        WebView page = pay.findViewById(R.id.wv_pay_webview);
        // Reporting the success page as finished is what tells the pay activity that payment
        // completed.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:18080/v5/pay/success.do");
        // Advances looper time by five seconds, so work the pay activity delays after the success
        // page also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Hands the pay activity's result back to MainActivity, as Android would when it finishes.
        shadowOf(activity).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("nativePayCallback(true)", game());
    }

    @Test
    public void productDetailsAreNotKeptByWebPay() {
        MainActivity.requestProductDetails("gold1,gold2");
        // Product details come back as a failure with an empty list.
        assertEquals("nativeGetProductDetailsCallback(false, )", game());
    }

    @Test
    public void bindQueryAndUnbind() {
        MainActivity.bindingToPlatform("Facebook", "fb-1001");
        // A successful bind returns the bound account as JSON, with the platform upper-cased and a
        // name made from the lower-cased platform and the id.
        assertEquals("nativeBindingToPlatformCallback(true, "
                + "{\"id\":\"fb-1001\",\"name\":\"facebook_fb-1001\",\"platform\":\"FACEBOOK\"})", game());
        MainActivity.queryBindedAccount();
        assertEquals("nativeQueryBindedAccountCallback(true, FACEBOOK)", game());
        MainActivity.unBindAccount("fb-1001", "Facebook");
        assertEquals("nativeUnBindAccountCallback(true)", game());
        MainActivity.queryBindedAccount();
        // After unbinding, the query still succeeds but lists no platforms.
        assertEquals("nativeQueryBindedAccountCallback(true, )", game());
    }

    /**
     * Counts direct children of the content view that are TextViews showing "SDK", which is how
     * the float button appears.
     */
    private int floatViews() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "SDK".contentEquals(((TextView) child).getText())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void floatButtonAndRoleDataGoToSdk() {
        // The float button is already shown once the activity has been set up.
        assertEquals(1, floatViews());
        MainActivity.sendMessageShowFloatButton(false, "r7", "s3", "12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, floatViews());
        MainActivity.sendMessageShowFloatButton(true, "r8", "s4", "13");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, floatViews());

        MainActivity.sendMessageGotoGame("{\"roleName\":\"Ann\"}");
        // Role data comes from the last float button call (role r8, server s4, level 13) merged
        // with the JSON passed to sendMessageGotoGame.
        String submitted = lines("StandInUser").get(0);
        assertTrue(submitted, submitted.contains("roleName=Ann") && submitted.contains("roleId=r8"));
        assertEquals("r8", WASdkProperties.getInstance().getGameUserId());
        assertEquals("s4", WASdkProperties.getInstance().getServerId());
        MainActivity.sendMessageGotoGame("not json");
        // Input that is not JSON is still submitted, and it keeps the role level from the float
        // button call.
        assertTrue(lines("StandInUser").get(0).contains("roleLevel=13"));
    }

    @Test
    public void trackEventReachesCommonModule() {
        MainActivity.doSdkTrackEvent("level_up", "game", "up");
        String logged = lines("StandInCommon").get(0);
        // The double space is an empty second field and 0 the third; the JSON that follows carries
        // category and action.
        assertTrue(logged, logged.startsWith("logEvent level_up  0 {")
                && logged.contains("\"category\":\"game\"") && logged.contains("\"action\":\"up\""));
    }

    @Test
    public void noticeAndCustomerHelp() {
        MainActivity.showUserCenterNoticeUI();
        assertTrue(lines("GameSdkActivity").get(0).startsWith("User center notice shown"));
        MainActivity.openAiHelp();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Customer help opens the help page through an ACTION_VIEW intent.
        assertEquals("http://127.0.0.1:18080/help", help.getDataString());
    }
}
