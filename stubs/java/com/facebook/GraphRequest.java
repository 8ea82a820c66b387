/*
 * Stand-in for the Facebook SDK's GraphRequest: there is no Graph server, so executeAsync logs the
 * request (tag "GraphRequest") and answers the callback on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        // Sends nothing, drops the parameters and returns nothing, unlike the SDK's.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, mHttpMethod + " " + mGraphPath + (mAccessToken == null
                    ? " without access token" : " as user " + mAccessToken.getUserId()));
            mCallback.onCompleted(new GraphResponse());
        });
    }
}
