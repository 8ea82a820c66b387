/*
 * Hosts the payment web page. On creation it reads the pay channel from the launching intent,
 * builds a parameter map and an MD5 signature from SDK properties, and POSTs them to the do_pay
 * endpoint in a WebView. WebPayViewClient watches finished pages and fills purchaseResult, and
 * WebPayChromeClient drives the progress bar and popups; both helpers read this activity's
 * package-private fields directly. Every exit path ends in finishWithResult, which packs
 * purchaseResult into the result intent under "payUIResult" for WebPayManager.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayLogTag;
import com.wa.sdk.webpay.WebPayVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This activity will load the URL for the WebPay payment
 *
 */
public class WebPayActivity extends Activity {

    private WebView webView = null;
    ProgressBar progressBar;

    WASdkPayChannel payChannel;
    /**
     * Created first in onCreate so every early-exit path can set a code and message on it; the
     * codes used are 200 for success, 400 for error and -100 for cancel.
     */
    WAPurchaseResult purchaseResult = null;

    /**
     * Localized texts loaded in onCreate and copied into purchaseResult by this class and by
     * WebPayViewClient.
     */
    String successMessage;
    String cancelMessage;
    String errorMessage;

    /**
     * Receives message 1, sent with a delay by WebPayViewClient after a result page loads, and
     * then finishes the activity with RESULT_OK.
     */
    Handler handler = new WebPayHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Layout button handler: goes back in web history when it can, otherwise asks before
     * cancelling; does nothing once the WebView has been destroyed.
     */
    public void onBackClick(View view){
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                showExitDialog();
            }
        }
    }

    public void onCloseClick(View view)  {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchaseResult = new WAPurchaseResult();
        setContentView(R.layout.wa_web_pay_activity_webview);
        // Messages are loaded before the channel check because the failure path needs
        // errorMessage.
        loadMessages();
        // Without a channel nothing can be loaded, so the activity finishes at once with code 400
        // and RESULT_CANCELED.
        if (!parseChannelFromIntent()) {
            purchaseResult.setCode(400);
            purchaseResult.setMessage(errorMessage);
            finishWithResult(Activity.RESULT_CANCELED);
            return;
        }

        initViews();

        String extInfo = payChannel.getExtInfo();

        // Product data is recorded up front so the result carries it even if no result page is
        // ever reached; a null or empty extInfo becomes "".
        purchaseResult.setWAProductId(payChannel.getWaProductId());
        purchaseResult.setExtInfo((StringUtil.isEmpty(extInfo) ? "" : extInfo));
        purchaseResult.setPlatform(payChannel.getChannelName());
        purchaseResult.setVirtualCoinAmount(payChannel.getGameCurrencyAmount());
        purchaseResult.setSku(payChannel.getChannelProductId());

        StringBuilder preStringB = new StringBuilder();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String sdkChannel = WASdkProperties.getInstance().getChannel();
        String gameUserNickname = WASdkProperties.getInstance().getGameUserNickname();
        String platformUserName = WASdkProperties.getInstance().getPlatformUserName();
        //prepare the parameters
        SortedMap<String, Object> params = new TreeMap<>();
        // The TreeMap keeps keys in alphabetical order, so the serialized parameter string is
        // ordered by key regardless of insertion order.
        params.put("sdkVer", WebPayVersion.version);
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("appId", appId);
        params.put("channel", payChannel.getChannelName());
        params.put("productId", payChannel.getWaProductId());
        params.put("userId", WASdkProperties.getInstance().getUserId());
        params.put("serverId", WASdkProperties.getInstance().getServerId());
        params.put("gameUserId", WASdkProperties.getInstance().getGameUserId());
        params.put("nickName", gameUserNickname);
        params.put("puserName", platformUserName);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("extInfo", (StringUtil.isEmpty(extInfo) ? "" : extInfo));
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        // cpsChannel is sent only when the SDK channel is non-empty, and the signature applies the
        // same rule.
        if (!StringUtil.isEmpty(sdkChannel)) {
            params.put("cpsChannel", sdkChannel);
        }
        String collectionInfo;
        try {
            // The collection info is URL-encoded before it goes into the map; if encoding fails,
            // the entry is null.
            collectionInfo = URLEncoder.encode(WASdkProperties.getInstance().getCollectionInfo(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            collectionInfo = null;
            LogUtil.e(WebPayLogTag.tag, "WebPayActivity--Error happen when encode collectionInfo");
        }
        params.put("collectionInfo", collectionInfo);
        String extra = null;
        if (!StringUtil.isEmpty(extra)) {
            params.put("extra", extra);
        }
        //build the sign
        preStringB.append(WASdkProperties.getInstance().getSdkAppId());
        // The signature input is a fixed-order concatenation that starts with the app id and app
        // key and does not follow the map order, so reordering or dropping an append changes the
        // hash. For example, app id "A", key "K" and channel "C" start the string as "AKC".
        preStringB.append(WASdkProperties.getInstance().getSdkAppKey());
        preStringB.append(payChannel.getChannelName());
        preStringB.append(WASdkProperties.getInstance().getClientId());
        preStringB.append((StringUtil.isEmpty(extInfo) ? "" : extInfo));
        preStringB.append(payChannel.getWaProductId());
        preStringB.append(WebPayVersion.version);
        preStringB.append("android");
        preStringB.append(WASdkProperties.getInstance().getOS());
        preStringB.append("android");
        preStringB.append("android");
        preStringB.append(WASdkProperties.getInstance().getServerId());
        preStringB.append(WASdkProperties.getInstance().getGameUserId());
        preStringB.append(gameUserNickname);
        preStringB.append(platformUserName);
        preStringB.append(WASdkProperties.getInstance().getUserId());
        if (!StringUtil.isEmpty(sdkChannel)) {
            preStringB.append(sdkChannel);
        }
        // Here the raw collection info is appended, not the URL-encoded form that was put in the
        // parameter map.
        preStringB.append(WASdkProperties.getInstance().getCollectionInfo());
        if (!StringUtil.isEmpty(extra)) {
            preStringB.append(extra);
        }
        // the pre-sign string contains the app key, so it is not logged
        LogUtil.d(WebPayLogTag.tag, "WebPayActivity--osign before md5 built, length:" + preStringB.length());
        try {
            // The MD5 hex of the whole string is sent as osign; if MD5 is unavailable, the
            // activity finishes with code 400 before any page loads.
            String sign = WAUtil.getMD5Hex(preStringB.toString());
            params.put("osign", sign);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(WebPayLogTag.tag, "WebPayActivity--sign error when do payment:" + LogUtil.getStackTrace(e));
            purchaseResult.setCode(400);
            purchaseResult.setMessage(errorMessage);
            finishWithResult(Activity.RESULT_CANCELED);
            return;
        }
        try {
            String paramsString = HttpRequest.getParamsString(params, false, false);
            // The serialized parameters are POSTed to the do_pay path under the SDK base URL, and
            // the full URL and parameters are also written to the payment log.
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v5/pay/do_pay.do";
            webView.postUrl(url, paramsString.getBytes());
            PayLogger.logPayment(payChannel.getChannelName(), "Purchase",
                    "Load url:" + url + "\nRequest params:" + paramsString);
            Map<String, Object> paramMap  = new HashMap<String, Object>();
            paramMap.put("paymentType", payChannel.getChannelName());
            // The initiated-payment event, with the channel name as paymentType, is tracked only
            // after the POST has been issued.
            WAEvent event = new WAEvent.Builder()
                    .setDefaultEventName("ghw_initiated_payment")
                    .setDefaultEventValues(paramMap)
                    .build();
            event.track(this);
        } catch (UnsupportedEncodingException e) {
            // If serializing the parameters fails, the activity finishes with code 400 and
            // RESULT_CANCELED and logs a cancel.
            LogUtil.e(WebPayLogTag.tag, "WebPayActivity--construct parameter error when do payment:" + LogUtil.getStackTrace(e));
            purchaseResult.setCode(400);
            purchaseResult.setMessage(errorMessage);
            finishWithResult(Activity.RESULT_CANCELED);
            PayLogger.logPayment(payChannel.getChannelName(), "Purchase result", "Pay canceled!\n" + payChannel.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and set to null, so later back-key or button handlers find null
        // and do nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first and then shows the exit dialog; returning true for
        // every key skips the system's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    showExitDialog();
                }
            }
        }
        return true;
    }

    private void initViews() {
        webView = findViewById(R.id.wv_pay_webview);
        // configureWebView runs here, before the POST in onCreate, so the first page already loads
        // with these settings and clients.
        configureWebView(webView);
        progressBar = findViewById(R.id.pb_pay_progress);
        progressBar.setMax(100);
    }

    /**
     * Confirming sets code -100 with the cancel message and finishes with RESULT_CANCELED; the
     * negative button's listener does nothing, so the dialog just closes and the page stays open.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.wa_sdk_web_pay_notice)
                .setMessage(R.string.wa_sdk_web_pay_confirm_exit)
                .setPositiveButton(R.string.wa_sdk_web_pay_ok,
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                purchaseResult.setCode(-100);
                                purchaseResult.setMessage(cancelMessage);
                                finishWithResult(Activity.RESULT_CANCELED);
                                PayLogger.logPayment(payChannel.getChannelName(), "Purchase result", "Pay canceled!\n" + payChannel.toString());
                            }
                        })
                .setNegativeButton(R.string.wa_sdk_web_pay_cancel, new CancelDialogListener(this))
                .show();
    }

    private boolean parseChannelFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // The channel arrives as a Serializable extra under "payChannel", the key that
        // WebPayManager.startPay writes; a missing extra fails the check.
        payChannel = (WASdkPayChannel) intent.getSerializableExtra("payChannel");
        return payChannel != null;
    }

    private void loadMessages() {
        successMessage = getString(R.string.wa_sdk_payui_succ);
        cancelMessage = getString(R.string.wa_sdk_payui_cancel);
        errorMessage = getString(R.string.wa_sdk_payui_error);
    }

    /**
     * Used for the main WebView and for popups created in WebPayChromeClient, so each window gets
     * JavaScript, zoom, multiple-window support and new chrome, view and download clients tied to
     * this activity.
     */
    void configureWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);// hide zoom controls
        webView.getSettings().setSupportZoom(true);// support zoom
        webView.getSettings().setBuiltInZoomControls(true);// support zoom
        webView.getSettings().setAllowFileAccess(true);
        // Multiple-window support together with automatic JavaScript window opening lets pages
        // call window.open, which reaches WebPayChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebPayChromeClient(this));
        webView.setWebViewClient(new WebPayViewClient(this));
        webView.setDownloadListener(new WebPayDownloadListener(this));
    }

    final void showToast(int toastResId) {
        Toast.makeText(this, toastResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Product id, sku, extInfo and platform are copied again from the channel, here with extInfo
     * exactly as given; the result is then wrapped as a Parcelable under "payUIResult", the key
     * WebPayManager reads.
     */
    void finishWithResult(int resultCode){
        Intent result = new Intent();
        if (payChannel != null) {
            purchaseResult.setWAProductId(payChannel.getWaProductId());
            purchaseResult.setSku(payChannel.getChannelProductId());
            purchaseResult.setExtInfo(payChannel.getExtInfo());
            purchaseResult.setPlatform(payChannel.getChannelName());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("payUIResult", purchaseResult);
        result.putExtras(bundle);
        // setResult must come before finish for the result to reach the caller.
        setResult(resultCode, result);
        finish();
    }

}
