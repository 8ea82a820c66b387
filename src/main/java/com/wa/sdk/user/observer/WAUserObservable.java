/*
 * Broadcasts login results and logouts to every registered WAUserObserver, holding the observer
 * list's lock for the whole pass.
 */
package com.wa.sdk.user.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.user.model.WALoginResult;

public class WAUserObservable extends WAObservable<WAUserObserver> {

    public void notifyLoginResult(int code, String message, WALoginResult loginResult) {
        synchronized (mObservers) {
            // Walking from the last index down means an observer that removes itself inside its
            // callback does not shift observers still to be visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginResult(code, message, loginResult);
            }
        }
    }

    public void notifyLogout() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout();
            }
        }
    }
}
