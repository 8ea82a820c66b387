/*
 * IntentService that runs when an alarm fires and posts a local notification built from the
 * intent's extras, but only while the app is in the background. The foreground state comes from
 * the key isEnterForeground in the private preferences file data, which
 * LocalNotificationHelper.setIsEnterForeground writes. Tapping the notification opens
 * MainActivity. For a one-shot notification the service then cancels the alarm that shares its id.
 */
package com.peldenia.ddtank.localNotification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peldenia.ddtank.MainActivity;
import com.proficientcity.bombme.R;

public class ActionService extends IntentService {
	public ActionService() {
		super("ActionService");
	}
	
	/**
	 * Static counter used only in the log line; it counts intents handled by this process.
	 */
	private static int num;
	
    @Override
    protected void onHandleIntent(Intent intent) {
        
    	SharedPreferences settings = this.getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE);
    	// A missing flag defaults to true, so nothing is posted until the flag has been written as
    	// false.
    	boolean enterForeground = settings.getBoolean("isEnterForeground", true);
    	Log.e("ActionService", "Service New Message !" + (num++) + "ActionService.mIsEnterForeground=" + enterForeground);
    	
    	if (enterForeground) {
    		return;
    	}
    	
    	if (intent == null) {
    		return;
    	}

        // 获取通知信息
        int LocalNotificationId = intent.getIntExtra("LocalNotificationId", 0);
        String LocalNotificationTitle = intent.getStringExtra("LocalNotificationTitle");
        String LocalNotificationMessage = intent.getStringExtra("LocalNotificationMessage");
        boolean LocalNotificationRepeat = intent.getBooleanExtra("LocalNotificationRepeat", false);
        boolean LocalNotificationPlaySound = intent.getBooleanExtra("LocalNotificationPlaySound", false);
        
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
        builder.setSmallIcon(R.drawable.icon)
        .setWhen(System.currentTimeMillis())
        .setTicker(LocalNotificationMessage);
        
        Intent newIntent = new Intent(this.getApplicationContext(), MainActivity.class); 
        // The notification id doubles as the request code, so different ids get distinct
        // PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(this.getApplicationContext(), LocalNotificationId, newIntent, 0); 
        
        if (LocalNotificationPlaySound) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        builder.setContentTitle(LocalNotificationTitle)
        .setContentText(LocalNotificationMessage)
        .setContentIntent(contentIntent);
        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(LocalNotificationId, builder.build());

        Log.e("ActionService", "++++++LocalNotificationId=" + LocalNotificationId 
        		+ ",LocalNotificationTitle" + LocalNotificationTitle + ",LocalNotificationMessage=" + LocalNotificationMessage
        		+ ",LocalNotificationRepeat=" + LocalNotificationRepeat);

        // 如果此定时通知只触发一次
        if (!LocalNotificationRepeat){
        	// 就可以不需要定时，通过服务中断闹钟了。
        	Log.e("ActionService", "is not repeat notification id=" + LocalNotificationId );
        	// AlarmManager.cancel matches on the same component and request code, so this rebuilds
        	// an equal PendingIntent from the delivered intent and the same id.
        	PendingIntent pi = PendingIntent.getService(this.getApplicationContext(), LocalNotificationId, intent, 0); 
        	AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE); 
        	am.cancel(pi); 
        }
    }
    @Override
	public int onStartCommand(Intent intent,int flags,int startId)
	{
		Log.e("ActionService", "----------");
		// IntentService queues the intent and later runs onHandleIntent for it on its worker
		// thread.
		return super.onStartCommand(intent, flags, startId);
	}
}
