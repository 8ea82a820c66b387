/*
 * Static bridge that forwards library-update and APK-install requests to the IApp registered by
 * init. init must run first, or these calls throw NullPointerException on the null field.
 */
package com.peldenia.ddtank.common;

import utils.common.IApp;

public class AppJniHelper {
    private static IApp mApp;
    public static void init(IApp app)
    {
        AppJniHelper.mApp = app;
    }
    public static void updateCLib(String clibPath,String version)
    {
        mApp.updateCLib(clibPath, version);
    }
    public static void installApk(String apkPath)
    {
        mApp.installApk(apkPath);
    }
}
