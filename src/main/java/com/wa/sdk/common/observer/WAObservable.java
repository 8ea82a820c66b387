package com.wa.sdk.common.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of observers; subclasses notify them.
 *
 * @param <T> type of the observers
 */
public class WAObservable<T> {

    protected final List<T> mObservers = new ArrayList<>();

    /**
     * Adds the observer once.
     */
    public void registerObserver(T observer) {
        // The list itself is the lock. Subclasses reading mObservers share it by synchronizing on
        // the list.
        synchronized (mObservers) {
            // contains uses equals, so an observer equal to one already held is not added again.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }
}
