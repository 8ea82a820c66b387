/*
 * A holder filled only through setters: package name, version code, version name and signing
 * signatures.
 */
package com.wa.sdk.common.bean;

import android.content.pm.Signature;

/**
 * Package name, version and signatures read from an apk file.
 */
public class WAApkInfo {

    private String packageName;
    private int versionCode;
    private String versionName;
    private Signature[] signatures;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * This stores the given array itself, not a copy, so later changes to that array show here.
     */
    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }
}
