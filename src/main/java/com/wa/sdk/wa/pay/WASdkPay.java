package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkVersion;

/**
 * Payment log of the SDK.
 */
public class WASdkPay {

    /**
     * The version is part of the tag, so log filters must match the full tag.
     */
    private static final String TAG = "WASDK_PAY_" + SdkVersion.VERSION;

    /**
     * Logs one step of a payment through a channel.
     */
    public void payLog(String channel, String event, String content) {
        LogUtil.i(TAG, "[" + channel + "] " + event + ": " + content);
    }
}
