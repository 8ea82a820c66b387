package com.wa.sdk.user.observer;

import com.wa.sdk.user.model.WALoginResult;

/**
 * Hears the login results and logouts notified by WAUserObservable.
 */
public interface WAUserObserver {

    /**
     * Each login result arrives with its code and message as separate arguments.
     */
    void onLoginResult(int code, String message, WALoginResult loginResult);

    void onLogout();
}
