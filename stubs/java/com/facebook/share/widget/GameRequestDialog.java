/*
 * Stand-in for the Facebook SDK's GameRequestDialog: a game request starts an activity for result with
 * the stand-in's own intent; the host answers it with the request id and the recipients as extras.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_GAME_REQUEST = "standin.facebook.GAME_REQUEST";
    /** Request extras (strings). */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DATA = "data";
    /** Request and result extra: the recipients, comma separated. */
    public static final String EXTRA_TO = "to";
    /** Result extra. */
    public static final String EXTRA_REQUEST_ID = "request_id";

    public GameRequestDialog(Activity activity) {
    }

    /** A result with a request id goes to onSuccess, with the recipients of its "to" extra. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            String requestId = data.getStringExtra(EXTRA_REQUEST_ID);
            if (requestId == null) {
                return null;
            }
            String to = data.getStringExtra(EXTRA_TO);
            List<String> recipients = to == null || to.isEmpty()
                    ? new ArrayList<>() : Arrays.asList(to.split(","));
            return new Result(requestId, recipients);
        });
    }

    public static void show(Activity activity, GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_TITLE, content.getTitle());
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        intent.putExtra(EXTRA_DATA, content.getData());
        intent.putExtra(EXTRA_TO, content.getTo());
        // With no activity for ACTION_GAME_REQUEST this throws ActivityNotFoundException; the SDK
        // shows its own dialog.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static final class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }
}
