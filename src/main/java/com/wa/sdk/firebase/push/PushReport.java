/*
 * Sends push notification open and click reports to the SDK server as form-encoded POSTs, without
 * blocking the caller. The lazy singleton owns one single-thread executor, so reports from the
 * whole process go out one at a time, in the order they were queued. reportOpen and reportClick
 * build a key-sorted map of appId, clientId and msgId (clicks add openResult), post appends the
 * path to the base URL and queues the send, and postForm does the HTTP exchange. The outcome of
 * each report is only logged; nothing is returned to the caller or sent again.
 */
package com.wa.sdk.firebase.push;

import android.content.Context;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.firebase.FirebaseConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reports the opens and clicks of push notifications to the SDK server, off the main thread.
 */
public class PushReport {

    /**
     * Appended to getSdkRequestBaseUrl() in post, so these paths must begin with a slash.
     */
    static final String OPEN_PATH = "/v5/push/report_open.do";
    static final String CLICK_PATH = "/v5/push/report_click.do";
    /**
     * Used for both the connect timeout and the read timeout, so each of those two phases may wait
     * up to ten seconds on the single worker thread while later reports queue behind it.
     */
    private static final int TIMEOUT_MS = 10000;

    private static PushReport instance;

    /**
     * With a single thread, reports are sent strictly in queue order. The daemon flag keeps this
     * idle worker from holding the process open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wa-push-report");
            thread.setDaemon(true);
            return thread;
        }
    });

    private PushReport() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances,
     * each with its own executor.
     */
    public static synchronized PushReport getInstance() {
        if (instance == null) {
            instance = new PushReport();
        }
        return instance;
    }

    /**
     * Reports that the notification msgId was opened.
     *
     * @param retry as the receiver passes it (0); a failed report is only logged
     */
    public void reportOpen(String msgId, int retry) {
        // Builds the appId, clientId and msgId parameters and queues the send, then returns at
        // once.
        post(OPEN_PATH, baseParams(msgId));
    }

    /**
     * Reports a click of the notification msgId and what it opened ("1" app, "2" store, "3" url,
     * "" nothing).
     *
     * @param retry as the receiver passes it (0); a failed report is only logged
     */
    public void reportClick(Context context, String msgId, String openResult, int retry) {
        WASdkProperties properties = WASdkProperties.getInstance();
        if (properties.getApplicationContext() == null) {
            // a notification can start the process before the game has set the SDK up
            properties.init(context);
        }
        // With the TreeMap the click body's keys come out as appId, clientId, msgId, openResult,
        // in that order.
        SortedMap<String, Object> params = baseParams(msgId);
        params.put("openResult", openResult);
        post(CLICK_PATH, params);
    }

    private SortedMap<String, Object> baseParams(String msgId) {
        WASdkProperties properties = WASdkProperties.getInstance();
        // A TreeMap sorts its keys by natural String order, so the encoded body has the same key
        // order on every call.
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("appId", properties.getSdkAppId());
        params.put("clientId", properties.getClientId());
        params.put("msgId", msgId);
        return params;
    }

    private void post(final String path, final SortedMap<String, Object> params) {
        // The base URL is read now, on the caller's thread, not later when the worker sends.
        final String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sorted map is encoded by HttpRequest.getParamsString into the form body
                    // that postForm writes.
                    int responseCode = postForm(url, HttpRequest.getParamsString(params, true, false));
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        LogUtil.d(FirebaseConstants.TAG, "Push report sent: " + url + " " + params);
                    } else {
                        LogUtil.e(FirebaseConstants.TAG, "Push report failed: " + url + " answered " + responseCode);
                    }
                } catch (IOException | RuntimeException e) {
                    LogUtil.e(FirebaseConstants.TAG, "Push report failed: " + url + "\n" + LogUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Returns the HTTP status. Transport errors surface as IOException to post, and a status of
     * 400 or more is returned like any other code.
     */
    private static int postForm(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            // A fixed length sets Content-Length from the UTF-8 byte count, not the character
            // count, and streams the body without buffering it.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int responseCode = connection.getResponseCode();
            // For statuses of 400 or more getInputStream would throw, so the error stream is taken
            // instead. It may be null and is closed without being read.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                in.close();
            }
            return responseCode;
        } finally {
            // Runs on success and on exception, so the connection is released even when the write
            // or the status read fails.
            connection.disconnect();
        }
    }
}
