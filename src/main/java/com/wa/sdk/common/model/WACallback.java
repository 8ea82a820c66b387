package com.wa.sdk.common.model;

/**
 * Callback of an asynchronous SDK call.
 *
 * @param <T> type of the result
 */
public interface WACallback<T> {

    void onSuccess(int code, String message, T result);

    /**
     * onCancel carries no code, message or result.
     */
    void onCancel();

    void onError(int code, String message, T result, Throwable throwable);
}
