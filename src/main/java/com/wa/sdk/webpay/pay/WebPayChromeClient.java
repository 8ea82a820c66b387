/*
 * Chrome client that mirrors page load progress into the activity's progress bar and supports
 * popup windows by nesting a new WebView inside the opener.
 */
package com.wa.sdk.webpay.pay;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The class WebPayChromeClient. This class provides WebPay Chrome client for browse web page.
 */
class WebPayChromeClient extends WebChromeClient {

    final WebPayActivity activity;
    private WebView popupView = null;

    WebPayChromeClient(WebPayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
            ((ViewGroup) popupView.getParent()).removeView(popupView);
            popupView.destroy();
            popupView = null;
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup gets the same configuration as the main view and is added as its child;
        // passing it back through the transport message lets the engine load the new window into
        // it. Only the latest popup is kept in popupView.
        popupView = new WebView(activity);

        activity.configureWebView(popupView);

        view.addView(popupView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // For example, progress 60 shows the bar at 60, and progress 100 hides it.
        if (progress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
        activity.progressBar.setProgress(progress);
        super.onProgressChanged(view, progress);
    }

}
