/*
 * Finishes the activity with RESULT_OK when message 1 arrives; the code already set in
 * purchaseResult carries the actual outcome.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Handle messages.
 * 
 */
class WebPayHandler extends Handler {
	
	final WebPayActivity activity;
	
	WebPayHandler(WebPayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finishWithResult(Activity.RESULT_OK);
		}
	}
}
