/*
 * Web view client that reads the payment outcome from finished page URLs and routes navigation
 * away from the web view. A page whose last path segment is success.do, failure.do or cancel.do
 * sets code 200, 400 or -100 on the activity's purchaseResult and schedules finishing 5 seconds
 * later; ALIPAY_WEB accepts only success.do with the Alipay return method. SSL errors cancel the
 * load and finish as a failure, while load errors are only logged. intent: links, custom-scheme
 * links and http(s) links are each handled differently.
 */
package com.wa.sdk.webpay.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayLogTag;

import java.net.URISyntaxException;

/**
 * The class WebPayViewClient. This class provides WebPay view client to load URL.
 * 
 */
class WebPayViewClient extends WebViewClient {

    final WebPayActivity activity;
    WebPayViewClient(WebPayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d(WebPayLogTag.tag, "WebPayActivity--url:" + url);
        // Empty URLs and opaque URIs such as mailto: are skipped, since getQueryParameter throws
        // on a non-hierarchical URI.
        if (!StringUtil.isEmpty(url)) {
            Uri pageUri = Uri.parse(url);
            if (!pageUri.isHierarchical()) {
                return;
            }
            // For ALIPAY_WEB only success is recognized, and only when the method query parameter
            // is alipay.trade.wap.pay.return; failure and cancel pages are not matched for this
            // channel.
            if (activity.payChannel.getChannelName().equals("ALIPAY_WEB")){
                if(isPage(pageUri, "success.do")
                        && "alipay.trade.wap.pay.return".equals(pageUri.getQueryParameter("method"))){
                    activity.purchaseResult.setCode(200);
                    activity.purchaseResult.setMessage(activity.successMessage);
                    // The 5000 ms delay keeps the result page visible before WebPayHandler
                    // finishes with RESULT_OK; the code set here decides which callback the caller
                    // gets.
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase result", "Pay success!\n" + activity.payChannel.toString());
                }
            }else {
                if(isPage(pageUri, "success.do")){
                    activity.purchaseResult.setCode(200);
                    activity.purchaseResult.setMessage(activity.successMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase result", "Pay success!\n" + activity.payChannel.toString());
                }else if(isPage(pageUri, "failure.do")){
                    activity.purchaseResult.setCode(400);
                    activity.purchaseResult.setMessage(activity.errorMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase result", "Pay failed!\n" + activity.payChannel.toString());
                }else if(isPage(pageUri, "cancel.do")){
                    activity.purchaseResult.setCode(-100);
                    activity.purchaseResult.setMessage(activity.cancelMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase result", "Pay canceled!\n" + activity.payChannel.toString());
                }
            }
        }
    }

    private static boolean isPage(Uri uri, String page) {
        return page.equals(uri.getLastPathSegment());
    }

    /**
     * Both onReceivedError overloads only write to the payment log; the page stays open and
     * purchaseResult is left unchanged.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        StringBuilder errDescription = new StringBuilder("Pay error, open url failed: ");
        errDescription.append(error == null ? "" : error.getDescription());
        PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase", errDescription.toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase", "Pay error, open url failed: " + description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String shortMsg = "Pay error-SSL Error：证书错误！";
        String longMsg = shortMsg + "\n" + error.toString();
        PayLogger.logPayment(activity.payChannel.getChannelName(), "Purchase result", longMsg);
        LogUtil.e(WebPayLogTag.tag, "Web Pay SSL Error：证书错误！" + "\n" + error.toString());
        // Cancelling the handler stops the load instead of going past the certificate error; the
        // result is then set to 400, and the activity finishes after 5 seconds as a failure.
        handler.cancel();

        activity.purchaseResult.setCode(400);
        activity.purchaseResult.setMessage(activity.errorMessage);
        activity.handler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // intent: URLs are parsed into an Intent that is limited to browsable handlers, with its
        // explicit component and selector cleared, and started through startActivityIfNeeded.
        // Parse or start failures are only logged, and the URL is consumed either way.
        if(url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivityIfNeeded(intent, -1);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                LogUtil.e(WebPayLogTag.tag, "WebPayActivity--" + LogUtil.getStackTrace(e));
            }
            return true;
        }
        Uri uri = Uri.parse(url);
        if("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())){
            // The Alipay wap gateway returns false so the WebView loads it itself; other http(s)
            // links are loaded into this view and consumed.
            if(url.startsWith("https://wappaygw.alipay.com")) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }
        // Any other scheme opens through ACTION_VIEW with request code 256; if that fails, the
        // error is logged and an alipays: link shows a not-installed toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        try{
            activity.startActivityForResult(intent, 256);
        }catch(Exception e){
            LogUtil.e(WebPayLogTag.tag, "Open uri error: \n" + LogUtil.getStackTrace(e));
            String scheme = uri.getScheme();
            if(scheme != null) {
                switch (scheme) {
                    case "alipays":
                        activity.showToast(R.string.wa_sdk_wp_alipay_not_install);
                }
            }
        }
        return true;
    }
}
