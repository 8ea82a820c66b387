/*
 * Handles a tap on a push notification and the follow-up reporting. onReceive accepts only the
 * internal "opened" action and passes the extras to handleReceiveData, which reads actionType to
 * choose a target. It opens this app, another installed app, a Play Store page or a URL, recording
 * the outcome in openResult as "1", "2", "3" or "" (nothing opened). It then reports the click and
 * rebroadcasts the trimmed extras. openNotificationUrl is the shared URL opener; it adds a
 * referrer only to Play Store links.
 */
package com.wa.sdk.firebase.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.firebase.FirebaseConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WAPushReceiver extends BroadcastReceiver {

    /**
     * 接收推送
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Any other action, a null intent or an intent without extras is ignored.
            if ("com.wa.sdk.push.intent.INTERNAL_NOTIFICATION_OPENED".equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    handleReceiveData(context, bundle,false);
                }
            }
        }
    }
    /**
     * Returns early when msgId is missing or empty, so nothing is opened, reported or broadcast.
     * When isExternal is true, reportOpen is also called before reportClick; onReceive passes
     * false.
     */
    static void handleReceiveData(Context context, Bundle bundle, boolean isExternal) {
        String msgId = bundle.getString("msgId","");
        if (StringUtil.isEmpty(msgId)) {
            return;
        }
        LogUtil.d(FirebaseConstants.TAG, "Firebase click handleReceiveData::" + bundle.toString());
        String openResult = "";
        // Works on a copy, so the routing keys are still readable from bundle after they are
        // stripped from what is forwarded to the target app and the broadcast.
        Bundle intentData = new Bundle(bundle);
        intentData.remove("msgSource");
        intentData.remove("clickAction");
        intentData.remove("icon");
        intentData.remove("actionType");
        intentData.remove("actionValue");
        intentData.remove("alertType");
        // A missing actionType defaults to "1", which opens this app.
        int redirectType = Integer.valueOf(bundle.getString("actionType", "1"));
        // Types 1 and 5 open this app; types 2 and 4 read a JSON target from actionValue; any
        // other type opens nothing but is still reported and broadcast.
        if (1 == redirectType || 5 == redirectType) {
            String clickAction = bundle.getString("clickAction", "");
            Intent intent;
            if (StringUtil.isEmpty(clickAction)) {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Points the intent at this package's launcher activity, which opens the app's
                // entry screen.
                intent.setComponent(launchIntent.getComponent());
            } else {
                intent = new Intent(clickAction);
                // Uses clickAction as the intent action and limits it to this package, so only
                // this app's activities can receive it.
                intent.setPackage(context.getPackageName());
            }
            // NEW_TASK is needed because a receiver context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(FirebaseConstants.TAG, "Open app failed: " + LogUtil.getStackTrace(e));
            }
        } else if (2 == redirectType || 4 == redirectType) {
            String actionValue = bundle.getString("actionValue", "");
            if (!StringUtil.isEmpty(actionValue)) {
                boolean isOpenResult = false;
                try {
                    JSONObject jsonObject = new JSONObject(actionValue);
                    String packageName = jsonObject.optString("packageName", "");
                    String pushSource = jsonObject.optString("deeplink", "");
                    String url = jsonObject.optString("url", "");

                    // Builds the tracking query that is sent as the Play Store referrer; msgId is
                    // still present in intentData because only routing keys were removed.
                    String pushClickUrlParams = "source=WING_Push&appId="
                            + WASdkProperties.getInstance().getSdkAppId() + "&msgId=" + intentData.get("msgId")
                            + "&packageName=" + context.getPackageName();

                    // With no target package, the url is opened directly. openResult becomes "3"
                    // only when the url opens.
                    if (StringUtil.isEmpty(packageName)) {
                        openResult = openNotificationUrl(context, url, pushSource, pushClickUrlParams) ? "3" : "";
                    } else {
                        // Returns null when the package has no launch intent, for example when it
                        // is not installed; that case falls through to the store or URL branches.
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (null == intent) {
                            if (StringUtil.isEmpty(url)) {
                                // Kept without a referrer so the fallbacks can pass it to
                                // openNotificationUrl, which adds the referrer again because the
                                // link contains play.google.com/store/apps.
                                String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                                StringBuilder googleUrlBuilder = new StringBuilder();
                                googleUrlBuilder.append(storeUrl).append("&referrer=")
                                        .append(pushSource)
                                        .append(URLEncoder.encode((StringUtil.isEmpty(pushSource) ? "" : "&") + pushClickUrlParams, "UTF-8"));

                                Uri uri = Uri.parse(googleUrlBuilder.toString());
                                // Checks whether the Play Store app (com.android.vending) can be
                                // launched before handing it the market link.
                                Intent browserIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                                // With no Play Store app, openNotificationUrl opens the store
                                // link with the same referrer.
                                if (null == browserIntent) {
                                    openResult = openNotificationUrl(context, storeUrl, pushSource, pushClickUrlParams) ? "3" : "";
                                } else {
                                    Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                                    googleIntent.setData(uri);
                                    googleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        context.startActivity(googleIntent);
                                        openResult = "2";
                                        isOpenResult = true;
                                    } catch (Exception e) {
                                        LogUtil.e(FirebaseConstants.TAG, LogUtil.getStackTrace(e));
                                    }
                                    // A failed Play Store launch falls back to opening the link
                                    // and reports "3" when it opens.
                                    if(!isOpenResult) {
                                        openResult = openNotificationUrl(context, storeUrl, pushSource, pushClickUrlParams) ? "3" : "";
                                    }
                                }
                            } else {
                                // A missing target app with an explicit url opens that url instead
                                // of the store.
                                openResult = openNotificationUrl(context, url, pushSource, pushClickUrlParams) ? "3" : "";
                            }
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The other app receives the trimmed extras, including msgId.
                            intent.putExtras(intentData);
                            try {
                                context.startActivity(intent);
                                openResult = "1";
                            } catch (Exception e) {
                                LogUtil.e(FirebaseConstants.TAG, "Open app failed: " + LogUtil.getStackTrace(e));
                            }
                        }
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    LogUtil.e(FirebaseConstants.TAG, "WAPushHandleActivity--Parse actionValue error!" + LogUtil.getStackTrace(e));
                }
            }
        }
        // Type 5 opens the app like type 1 but skips both reports.
        if(5 != redirectType)
        {
            if(isExternal){
                PushReport.getInstance().reportOpen(msgId, 0);
            }
            PushReport.getInstance().reportClick(context, msgId, openResult, 0);
        }
        // Sent on every path that gets past the msgId check, whatever the outcome, with the
        // routing keys removed.
        Intent intent = new Intent("com.wa.sdk.push.intent.NOTIFICATION_OPENED");
        intent.putExtras(intentData);
        context.sendBroadcast(intent);
    }
    /**
     * 打开推送中的url; false when it could not be opened
     */
    static boolean openNotificationUrl(Context context, String url, String pushSource, String pushClickUrlParams){

        // Callers turn this false into an empty openResult.
        if (StringUtil.isEmpty(url)) {
            LogUtil.e(FirebaseConstants.TAG, "Open notification failed：url is null");
            return false;
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Only Play Store links get the referrer; "?" or "&" is chosen so it joins an existing
            // query. Every other URL opens unchanged.
            if(url.contains("play.google.com/store/apps")){
                StringBuilder builder = new StringBuilder();
                builder.append(url).append(url.contains("?") ? "&" : "?").append("referrer=")
                        .append(pushSource)
                        .append(StringUtil.isEmpty(pushClickUrlParams) ? "" : URLEncoder.encode((StringUtil.isEmpty(pushSource) ?
                                "" : "&") + pushClickUrlParams, "UTF-8"));

                url = builder.toString();
            }
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // true only means startActivity did not throw.
            return true;
        }catch (Exception e){
            LogUtil.e(FirebaseConstants.TAG, "Open notification failed：" + LogUtil.getStackTrace(e));
            return false;
        }
    }
}
