/*
 * Holds a code and a message. The no-argument constructor leaves code 0 and message null, so
 * toString gives WAResult{code=0, message='null'}.
 */
package com.wa.sdk.common.model;

/**
 * Result of an SDK call: a code and a message.
 */
public class WAResult {

    private int code;
    private String message;

    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WAResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
