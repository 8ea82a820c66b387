/*
 * Broadcast receiver that only writes a debug log, and only when it is handed a null context or
 * intent.
 */
package utils.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApkBroadCastReceiver extends BroadcastReceiver {  
	private static final String TAG = ApkBroadCastReceiver.class.getName();
    @Override  
    public void onReceive(Context context, Intent intent) {  
        if(context!=null&&intent!=null){  
           
        }else{
        	// Both arguments are checked together, so either one being null reaches this log line.
        	Log.d(TAG, "ddtank receiver null");  
           
        }  
    }  
}
