/*
 * Follows a web payment from the WEBPAY pay component through WebPayActivity and back to a
 * WACallback. setUp sets the user, server and game user ids that the signature covers. startPay
 * asks the component to pay, takes the intent it started for a result, and builds WebPayActivity
 * from that intent. A payment ends in one of three ways: the WebView client is told a page
 * finished, the close dialog is confirmed, or the activity starts with no channel. deliverResult
 * passes the finished activity's result to WACommonProxy.onActivityResult with the saved request
 * code. Every callback outcome is appended to calls, so the order across repeated payments is
 * checked.
 */
package com.wa.sdk.webpay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Web pay (job 6, SDK side): WEBPAY component -> WebPayActivity -> page result -> callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayFlowTest {

    /**
     * The base URL the pay pages are loaded from in this setup. finishOn compares page URLs
     * against it.
     */
    private static final String BASE = "http://127.0.0.1:18080";

    private final List<String> calls = new ArrayList<>();
    private final WACallback<WAPurchaseResult> callback = new WACallback<WAPurchaseResult>() {
        @Override
        public void onSuccess(int code, String message, WAPurchaseResult result) {
            calls.add("success " + code);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onError(int code, String message, WAPurchaseResult result, Throwable throwable) {
            calls.add("error " + code);
        }
    };

    private Activity host;
    private WebPayActivity payActivity;
    /**
     * Saved by startPay so that deliverResult answers the same request the component made.
     */
    private int requestCode;

    @Before
    public void setUp() {
        WASdkProperties properties = WASdkProperties.getInstance();
        properties.init(RuntimeEnvironment.getApplication());
        properties.setUserId("u1");
        properties.setServerId("s1");
        properties.setGameUserId("g1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Pays through the registered WEBPAY component and opens the activity it asks for. */
    private void startPay() {
        WAIPay pay = WAComponentFactory.createComponent("WEBPAY", "PAY");
        // The component is initialised before payUI.
        pay.initialize(host, null);
        WASdkPayChannel channel = new WASdkPayChannel();
        channel.setChannelName("WEB");
        channel.setWaProductId("p100");
        channel.setChannelProductId("c100");
        channel.setExtInfo("ext");
        pay.payUI(host, channel, callback);
        // Robolectric does not launch activities started for a result, so the pay activity is
        // built here from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        payActivity = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
    }

    /** Hands the finished pay activity's result to the SDK as the game's onActivityResult does. */
    private void deliverResult() {
        // Advances the looper by up to five seconds of time so that a delayed finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(payActivity.isFinishing());
        ShadowActivity shadow = shadowOf(payActivity);
        // A true return means the request code belonged to a registered callback and the result
        // was handled.
        assertTrue(WACommonProxy.onActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent()));
    }

    private void finishOn(String url) {
        WebView webView = payActivity.findViewById(R.id.wv_pay_webview);
        // Calls onPageFinished directly as if the WebView had loaded the URL. No page is actually
        // fetched.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        deliverResult();
    }

    /** The posted url and parameters, as the pay log records them. */
    private String postLog() {
        // The last matching line wins, so after several payments the newest post is read.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("Load url:")) {
                found = item.msg;
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void payPostsSignedParamsAndSuccessPageReportsSuccess() throws Exception {
        startPay();
        WASdkProperties p = WASdkProperties.getInstance();
        // the signature rule: md5 of the values in this order, the channel only when there is one
        String sign = WAUtil.getMD5Hex("1001" + "local-app-key" + "WEB" + p.getClientId() + "ext" + "p100"
                + WebPayVersion.version + "android" + p.getOS() + "android" + "android" + "s1" + "g1" + "" + ""
                + "u1" + p.getChannel() + p.getCollectionInfo());
        // The log holds the URL, a newline, then the parameters. The sign is matched between &
        // signs so the whole value must equal it.
        String log = postLog();
        assertTrue(log, log.contains("Load url:" + BASE + "/v5/pay/do_pay.do\n"));
        assertTrue(log, log.contains("&osign=" + sign + "&"));
        assertTrue(log, log.contains("&userId=u1"));

        // Reaching success.do gives success 200.
        finishOn(BASE + "/v5/pay/success.do");
        assertEquals(Arrays.asList("success 200"), calls);
    }

    @Test
    public void failurePageAndCloseDialogReportFailureAndCancel() {
        startPay();
        // Reaching failure.do gives error 400.
        finishOn(BASE + "/v5/pay/failure.do");

        startPay();
        // Closing opens a confirm dialog. Its positive button ends the payment as a cancel.
        payActivity.onCloseClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliverResult();
        assertEquals(Arrays.asList("error 400", "cancel"), calls);
    }

    @Test
    public void missingPayChannelFinishesCanceledWithCode400() {
        // With no pay channel in the intent, the activity finishes during create and returns
        // RESULT_CANCELED with code 400 in payUIResult.
        WebPayActivity activity = Robolectric.buildActivity(WebPayActivity.class, new Intent()).create().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        WAPurchaseResult result = shadow.getResultIntent().getParcelableExtra("payUIResult");
        assertEquals(400, result.getCode());
    }

    /** Rules: result codes of the pay page -> callback. */
    @Test
    public void resultCodesReachCallback() {
        // Starting the pay registers the callback under the request code, so results can be fed to
        // the manager directly without the activity.
        WebPayManager.getInstance().startPay(host, new WASdkPayChannel(), callback);
        int code = shadowOf(host).getNextStartedActivityForResult().requestCode;
        WACallbackManager manager = WACallbackManager.getInstance();
        // Page code 200 gives success, -100 gives cancel, and 400 gives error 400.
        for (int pageCode : new int[] {200, -100, 400}) {
            WAPurchaseResult result = new WAPurchaseResult();
            result.setCode(pageCode);
            manager.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("payUIResult", result));
        }
        // RESULT_OK with no data also gives error 400, while RESULT_CANCELED gives cancel whatever
        // the intent holds.
        manager.onActivityResult(code, Activity.RESULT_OK, null);
        manager.onActivityResult(code, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList("success 200", "cancel", "error 400", "error 400", "cancel"), calls);
    }
}
