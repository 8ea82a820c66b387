/*
 * Stand-in for the Facebook SDK's LoginManager: login starts an activity for result with the
 * stand-in's own intent; the host answers it with the token and user id as extras.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "standin.facebook.LOGIN";
    /** Request extra: the read permissions asked for (string array list). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Result extras (strings). */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** A result with both extras becomes the current access token and goes to onSuccess. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            String userId = data.getStringExtra(EXTRA_USER_ID);
            if (token == null || userId == null) {
                return null;
            }
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        // With no activity for ACTION_LOGIN this throws ActivityNotFoundException; the SDK falls
        // back to a web login.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
