/*
 * Thin wrappers over android.util.Log at debug, info, warning and error level. getStackTrace turns
 * a throwable into text so it can be put into those messages.
 */
package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK logging through android.util.Log.
 */
public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace as text.
     */
    public static String getStackTrace(Throwable throwable) {
        // The trace is printed into a StringWriter so that the whole trace, causes included, fits
        // into one log message.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // The PrintWriter is flushed before the text is read, so nothing still buffered is lost.
        printWriter.flush();
        return writer.toString();
    }
}
