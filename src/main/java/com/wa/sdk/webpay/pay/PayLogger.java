/*
 * Sends one payment log entry through a new WASdkPay instance on each call.
 */
package com.wa.sdk.webpay.pay;

import com.wa.sdk.wa.pay.WASdkPay;

/**
 *WebPay日志打点类
 */
public class PayLogger {
	
	public static void logPayment(String channel, String event, String content){
		WASdkPay pay = new WASdkPay();
		pay.payLog(channel, event, content);
	}

}
