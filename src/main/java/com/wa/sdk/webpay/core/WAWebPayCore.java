/*
 * Core component for the WebPay module: initialize rewrites the version string and rebuilds the
 * log tag from it, and setDebugMode has an empty body.
 */
package com.wa.sdk.webpay.core;

import android.app.Activity;

import com.wa.sdk.core.WAICore;
import com.wa.sdk.webpay.WebPayLogTag;
import com.wa.sdk.webpay.WebPayVersion;

/**
 * The Class WAWebPayCore.
 */
public class WAWebPayCore extends WAICore {

	@Override
	public void initialize(Activity activity) {
		WebPayVersion.version = "3.9.3_WEBPAY3.9.3";
		// The tag was built from the old version, so it is rebuilt after the version changes.
		WebPayLogTag.tag = "WASDK_" + WebPayVersion.version;
	}

	@Override
	public void setDebugMode(boolean debugMode) {

	}
}
