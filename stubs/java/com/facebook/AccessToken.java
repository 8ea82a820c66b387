/*
 * Stand-in for the Facebook SDK's AccessToken: the token and user id of a login; the current one is
 * the token of the last successful login.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Nothing is saved across launches, unlike the SDK's.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
