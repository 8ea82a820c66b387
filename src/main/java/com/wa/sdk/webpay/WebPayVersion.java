package com.wa.sdk.webpay;

/**
 * WebPay module version
 */
public class WebPayVersion {

    /**
     * Overwritten in WAWebPayCore.initialize; sent as sdkVer and included in the payment sign.
     */
    public static String version = "WEBPAY" + "3.9.3";
}
