/*
 * Listens for package broadcasts and wipes the app's data through AppHelper.cleanAllData when the
 * affected package is this app's own and the action is removal or replacement. Any exception, such
 * as one from a missing data URI or action, is caught and printed.
 */
package com.peldenia.ddtank.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApkBroadCastReceiver extends BroadcastReceiver{

    private static final String TAG = ApkBroadCastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            //获取到包名并和当前包名对比
            String uri = intent.getData().getSchemeSpecificPart();
            if(uri.equals(context.getPackageName())) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    AppHelper.getInstance().cleanAllData(context);
                    Log.d(TAG, "receiver clean data success");
                }
            }
            Log.d(TAG, "receiver " + intent.getAction() + " " + uri);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
