/*
 * Turns a download request from the page into an ACTION_VIEW intent for the URL instead of
 * downloading inside the WebView.
 */
package com.wa.sdk.webpay.pay;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayLogTag;

/**
 * The class WebPayDownloadListener. This is a listener of WebPay download operation.
 * 
 */
class WebPayDownloadListener implements DownloadListener {

	final WebPayActivity activity;
	
	WebPayDownloadListener(WebPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
								long contentLength) {
		// Any failure, such as no app that can handle the URI, is logged and shown as a short
		// toast.
		try{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}catch(Exception e){
			LogUtil.e(WebPayLogTag.tag, "Download file failed: " + url + "\n" + LogUtil.getStackTrace(e));
			activity.showToast(R.string.wa_sdk_wp_download_file_failed);
		}
	}
}
