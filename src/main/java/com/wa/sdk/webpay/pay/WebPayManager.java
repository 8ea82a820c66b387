/*
 * Singleton that launches WebPayActivity for a result and turns that result into calls on the
 * caller's purchase callback. Creating the instance registers a WebPayResultCallback for the
 * WebPay request code, so activity results with that code come back to handleActivityResult.
 * startPay stores the callback, replacing any earlier one, and must run before a result can be
 * delivered.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayLogTag;

import java.lang.ref.WeakReference;

/**
 * WebPay core logic manager
 * 
 */
public class WebPayManager {
	
	private static WebPayManager instance;
	/**
	 * Weakly held application context, used only to look up localized result messages; English
	 * fallbacks are used when it is absent.
	 */
	private WeakReference<Context> contextRef;
	private WACallback<WAPurchaseResult> callback = null;

	final int requestCode = WACallbackManagerImpl.RequestCodeOffset.WebPay.toRequestCode();

	private WebPayManager(){
		WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WebPayResultCallback(this));
	}
	
	protected static WebPayManager getInstance(){
		synchronized (WebPayManager.class) {
			if (instance == null) {
				instance = new WebPayManager();
			}
			return instance;
		}
	}
	
	protected void initialize(Context context, WACallback<WAResult> callback) {
		// The application context is stored instead of the calling one; the callback argument is
		// not stored.
		contextRef = new WeakReference<Context>(context.getApplicationContext());
	}
	
    protected void startPay(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {
		LogUtil.d(WebPayLogTag.tag, "WAWebPayApi---WA WebPay is running---");
    	this.callback = callback;
    	Intent intent = new Intent(activity, WebPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("payChannel", channel);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == this.requestCode) {
			if(callback != null) {
                // RESULT_CANCELED maps to onCancel before the code is read, so activity paths that
                // finish with code 400 and RESULT_CANCELED, such as a missing channel, reach
                // onCancel.
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return true;
                }
                if (data == null) {
                    callback.onError(400, "Result data is null", null, null);
                    return  true;
                }
                WAPurchaseResult result = data.getParcelableExtra("payUIResult");
				if (result == null) {
                    callback.onError(400, "Result data is null", null, null);
					return true;
				}
				// With any other result code, the stored code decides the call: 200 gives
				// onSuccess, -100 gives onCancel, and 400 gives onError with the result attached.
				// Any other code makes no callback but still returns true.
				if (200 == result.getCode()) {
					String message = "Payment is successful!";
					if (contextRef != null) {
						Context context = contextRef.get();
						if (context != null) {
							message = context.getString(R.string.wa_sdk_payui_succ);
						}
					}
					callback.onSuccess(200, message, result);
				}else if(-100 == result.getCode()){
					callback.onCancel();
				}else if(400 == result.getCode()){
					String message = "Payment is fail!";
					if (contextRef != null) {
						Context context = contextRef.get();
						if (context != null) {
							message = context.getString(R.string.wa_sdk_payui_error);
						}
					}
					callback.onError(400, message, result, new Throwable());
				}
			}
			return true;
		}else {
			if(callback != null) {
				callback.onCancel();
			}
			return false;
		}
	}
}
