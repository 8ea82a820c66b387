/*
 * WAIPay implementation that starts the web payment flow by handing the channel to the
 * WebPayManager singleton. The manager launches WebPayActivity and reports the outcome to the
 * callback. Initialization also goes through the manager, and the other operations have empty
 * bodies.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

/**
 * Class of the WAIPay implementation for the WebPay platform.
 * Provides the WebPay interface.
 *
 */
public class WAWebPay extends WAIPay {

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        WebPayManager.getInstance().initialize(context, callback);
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        // Availability depends only on whether the factory returns a component for the WEBPAY/PAY
        // pair.
        WAIPay pay = WAComponentFactory.createComponent("WEBPAY", "PAY");
        return pay != null;
    }

    @Override
    public void pay(Activity activity, String channel, String sku, WACallback<WAPurchaseResult> callback) {

    }

    @Override
    public void payUI(Activity activity, WASdkPayChannel payChannel, WACallback<WAPurchaseResult> callback) {
        WebPayManager.getInstance().startPay(activity, payChannel, callback);
    }

    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because WebPayManager registers its own result callback for its request
        // code with WACallbackManager.
        return false;
    }

}
