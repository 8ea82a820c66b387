package com.wa.sdk.user.model;

/**
 * Callback of the account manager.
 */
public interface WAAccountCallback {

    /**
     * Receives the account that is current after the manager changed it.
     */
    void onLoginAccountChanged(WALoginResult currentAccount);
}
