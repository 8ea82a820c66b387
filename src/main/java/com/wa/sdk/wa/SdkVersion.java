/*
 * Exposes the SDK version label as a public, non-final static string.
 */
package com.wa.sdk.wa;

public class SdkVersion {

    public static String VERSION = "WINGA3.9.4";

}
