/*
 * Abstract contract a platform's pay component implements: setup, an availability check, two ways
 * to start a purchase, an inventory query, and lifecycle hooks. Results that take time come back
 * through WACallback.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

/**
 * Pay component of a platform (module "PAY").
 */
public abstract class WAIPay {

    public abstract void initialize(Context context, WACallback<WAResult> callback);

    public abstract boolean isPayServiceAvailable(Context context);

    /**
     * Takes the channel and sku as plain strings, while payUI takes them bundled in a
     * WASdkPayChannel.
     */
    public abstract void pay(Activity activity, String channel, String sku, WACallback<WAPurchaseResult> callback);

    public abstract void payUI(Activity activity, WASdkPayChannel payChannel, WACallback<WAPurchaseResult> callback);

    public abstract void queryInventory(WACallback<WASkuResult> callback);

    public abstract void onDestroy();

    /**
     * The boolean result lets the caller tell whether this component consumed the activity result.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
