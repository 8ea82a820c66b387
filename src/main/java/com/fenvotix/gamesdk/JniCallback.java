/*
 * Declares native entry points through which Java code reports SDK results to the native layer:
 * init, login, logout, account switch, product lookup, payment and account binding. Calling any of
 * them before its native library is loaded throws UnsatisfiedLinkError.
 */
package com.fenvotix.gamesdk;

public class JniCallback {
    public static native void nativeInitSdkCallback(boolean isSwitchSupport);
    public static native void nativeLoginCallback(boolean success, String userId, String sign, String timeStamp);
    public static native void nativeLogoutSdkCallback(boolean success);
    public static native void nativeSwitchAccountCallback();
    public static native void nativeGetProductDetailsCallback(boolean bSuccess, String pInfo);
    public static native void nativePayCallback(boolean success);
    public static native void nativeBindingToPlatformCallback(boolean isSuccess, String userInfo);
    public static native void nativeUnBindAccountCallback(boolean isSuccess);
    public static native void nativeQueryBindedAccountCallback(boolean isSuccess, String platformName);
}
