/*
 * Wraps the Facebook SDK for login, link sharing, game requests and request deletion, and reports
 * results to native code. init must run before any other call: it stores the activity, initializes
 * the SDK if needed, creates the shared CallbackManager and registers the login and game-request
 * callbacks on it. The host activity must forward onActivityResult here, or those callbacks never
 * fire. Success callbacks hop onto the Cocos2dx GL thread before calling native methods, so the
 * stored activity must be a Cocos2dxActivity.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookSocialService {
    private static Activity _gameActivity = null;
    private static CallbackManager callbackManager;
    private static GameRequestDialog gameRequestDialog;
    /**
     * Set to true when login starts; nothing in this class resets it.
     */
    public static boolean isFacebookLogin = false;

    private static String mUserIdString = "";
    private static String mAccessTokenString = "";
    /**
     * Holds the launch link's query parameters as name='value', pairs, and stays empty until
     * setAnalysicSoruceURL receives a non-null Uri.
     */
    static private String mAnalysicSourceURL = "";

    public static void init(Activity act) {
        // Clears state left by any earlier init.
        mUserIdString = "";
        mAccessTokenString = "";
        mAnalysicSourceURL = "";

        _gameActivity = act;

        if (! FacebookSdk.isInitialized())
        {
            FacebookSdk.sdkInitialize(_gameActivity.getApplicationContext());
        }

        // Each init creates a new manager and registers both callbacks below on it;
        // onActivityResult forwards to whichever manager was created last.
        callbackManager = CallbackManager.Factory.create();

        gameRequestDialog = new GameRequestDialog(_gameActivity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(final GameRequestDialog.Result result) {
                ((Cocos2dxActivity) (_gameActivity)).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsonParam = "";
                        // Builds key='value', text with a trailing comma after each entry. For
                        // example, request abc sent to u1 and u2 gives
                        // request_id='abc',[0]='u1',[1]='u2',.
                        jsonParam += String.format("request_id='%s',", result.getRequestId());
                        List<String> recipients = result.getRequestRecipients();
                        for (int i = 0; i < recipients.size(); i++) {
                            jsonParam += String.format("[%d]='%s',", i, recipients.get(i));
                        }

                        nativeSendRequestCallback(jsonParam);
                    }
                });
            }

            public void onCancel() {
                Log.d("", "Canceled");
            }

            public void onError(final FacebookException error) {
                Log.d("", String.format("Error: %s", error.toString()));
            }
        });

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        ((Cocos2dxActivity)(_gameActivity)).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the token string and user id of the new access token to
                                // native code.
                                nativeGetAccessTokenAndUserId(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                        Log.d("LoginManager", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("LoginManager", exception.getMessage());
                    }
                }
        );
    }

    public static void setAnalysicSoruceURL(Uri url) {

        if (url != null) {
            String decodeString = "";
            for (String s : url.getQueryParameterNames()) {
                // For example, ?a=1&b=x gives a='1',b='x',. The names come from a set, so a
                // repeated name appears once, paired with its first value.
                decodeString += String.format("%s='%s',", s, url.getQueryParameter(s));
            }
            mAnalysicSourceURL = decodeString;
        }
    }

    public static String getAnalysicSoruceURL() {
        return mAnalysicSourceURL;
    }
    public static void getAccessTokenAndUserId() {
        isFacebookLogin = true;
        // The result comes back through the LoginManager callback registered in init, once
        // onActivityResult forwards it.
        LoginManager.getInstance().logInWithReadPermissions(_gameActivity,
                Arrays.asList("public_profile", "user_friends", "email"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void sharing(SDKSharingVO _SDKSharingVo){
        doSdkSharing(_SDKSharingVo._link, _SDKSharingVo._name, _SDKSharingVo._caption, _SDKSharingVo._description, _SDKSharingVo._picture);
    }

    public static void doSdkSharing(String link, String name, String caption, String description, String picture) {
        // name becomes the title, description the description, picture the image URL and link the
        // content URL; caption is not used.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentDescription(description)
                .setImageUrl(Uri.parse(picture))
                .setContentTitle(name)
                .setContentUrl(Uri.parse(link))
                .build();

        ShareDialog.show(_gameActivity,content);
    }

    public static void sendRequest(String to, String message, String title, String data) {
        String sData = data;
        if (sData == null) {
            sData = "";
        }
        String sMessage = message;
        // A null or empty message or title falls back to the fixed text Gunny, and null data
        // becomes the empty string.
        if (sMessage == null || sMessage.equals("")) {
            sMessage = "Gunny";
        }
        String sTitle = title;
        if (sTitle == null || sTitle.equals("")) {
            sTitle = "Gunny";
        }
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(sTitle)
                .setMessage(sMessage)
                .setData(sData)
                .setTo(to)
                .build();
        GameRequestDialog.show(_gameActivity, content);
    }

    public static void deleteRequest(String requestId) {
        Bundle params = new Bundle();
        // Sends a Graph API DELETE with the request id as the path and the current access token;
        // the response is ignored.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                requestId,
                params,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                    }
                });

        //删除操作执行请求
        request.executeAsync();
    }

    public native static void nativeGetAccessTokenAndUserId(String token, String userId);
    public native static void nativeSendRequestCallback(String message);
}
