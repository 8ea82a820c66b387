/*
 * Schedules and cancels local-notification alarms that start ActionService. Every system service
 * is reached through the activity stored by setCurrentActivity, so that call must come first. Each
 * scheduled PendingIntent is kept in a list so that cancleAllAlarmServices can cancel them all and
 * clear shown notifications. setIsEnterForeground persists the flag that ActionService reads, and
 * startLocalNotifications hands control to native code.
 */
package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Vector;

public class LocalNotificationHelper {
	/**
	 * An in-memory copy only; ActionService reads the persisted value, not this field.
	 */
	public static boolean mIsEnterForeground = true;
	
	private static Activity mActivity;
	public static void setCurrentActivity(Activity act) {
		mActivity = act;
	}
	
	private static Vector<PendingIntent> mAllPendingIntents = new Vector<PendingIntent>();
	public static void cancleAllAlarmServices() {
		Log.d("LocalNotificationHelper", "cancleAllAlarmServices callback...size=" + mAllPendingIntents.size());
		AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
		for (int i=0; i< mAllPendingIntents.size(); i++) {
			am.cancel(mAllPendingIntents.get(i)); 
		}
		mAllPendingIntents.clear();
		
		NotificationManager manager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	public static void addAlarmService(int pushId, String title, String message, final int interval, boolean bRepeat, int delay, boolean playSound) {
		Log.d("LocalNotificationHelper", "addAlarmService callback...pustId=" + pushId + ",title=" + title + "message=" + message + ",triggerTime=" + interval
				+ ",isRepeat=" + bRepeat + ",repeatInterval=" + delay);

		Intent i = new Intent(mActivity, ActionService.class);
		i.putExtra("LocalNotificationId", pushId);
		i.putExtra("LocalNotificationRepeat", bRepeat);
		i.putExtra("LocalNotificationTitle", title);
		i.putExtra("LocalNotificationMessage", message);
		i.putExtra("LocalNotificationPlaySound", playSound);
		// With flag 0, an id that matches an existing pending intent for this service returns that
		// same PendingIntent, and setting an alarm with it replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getService(mActivity, pushId, i, 0);
		AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
		// 触发时间与间隔以秒为单位传入
		if (bRepeat) {
		// Times arrive in seconds, and the 1000L literal makes each product a long, so large
		// values cannot overflow int. For example, a delay of 3600 gives a repeat period of
		// 3,600,000 ms.
		am.setRepeating(AlarmManager.RTC_WAKEUP, interval*1000L, delay*1000L, pi);  
		}else {
		am.set(AlarmManager.RTC_WAKEUP, interval*1000L, pi);
		}
		
		mAllPendingIntents.add(pi);
	}
	
	public static void startLocalNotifications() {
    	nativeLocalPushNotifications();
	}
	
	private static native void nativeLocalPushNotifications();
	
	public static void setIsEnterForeground(boolean isEnterForeground) {
		mIsEnterForeground = isEnterForeground;
		SharedPreferences settings = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isEnterForeground", mIsEnterForeground);
		editor.commit();
	}
}
