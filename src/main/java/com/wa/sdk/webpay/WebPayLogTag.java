/*
 * Holds the log tag, built once from the WebPay version string.
 */
package com.wa.sdk.webpay;

public class WebPayLogTag {

    public static String tag = "WASDK_" + WebPayVersion.version;
}
