package com.wa.sdk.webpay.pay;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;

/**
 * Forwards activity results for the WebPay request code to the WebPayManager.
 * 
 */
class WebPayResultCallback implements WACallbackManagerImpl.Callback {

	final WebPayManager manager;
	
	WebPayResultCallback(WebPayManager manager){
		this.manager = manager;
	}

	@Override
	public boolean onActivityResult(int resultCode, Intent data) {
		// Passes its own request code, because registration already tied this callback to it.
		return manager.handleActivityResult(manager.requestCode, resultCode, data);
	}


}
