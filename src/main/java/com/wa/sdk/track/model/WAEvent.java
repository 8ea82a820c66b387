package com.wa.sdk.track.model;

import android.content.Context;

import com.wa.sdk.common.WACommonProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracking event: a name and its values, made with the Builder.
 */
public class WAEvent {

    private final String defaultEventName;
    private final Map<String, Object> defaultEventValues;

    private WAEvent(Builder builder) {
        defaultEventName = builder.defaultEventName;
        defaultEventValues = builder.defaultEventValues;
    }

    /**
     * Hands the event to the common module: the name as category and the values as a JSON object.
     */
    public void track(Context context) {
        // With no values, an empty string is sent rather than "{}".
        String values = defaultEventValues == null ? "" : new JSONObject(defaultEventValues).toString();
        // The second and third arguments are always "" and 0 here.
        WACommonProxy.logEvent(defaultEventName, "", 0, values);
    }

    public static class Builder {

        private String defaultEventName;
        private Map<String, Object> defaultEventValues;

        public Builder setDefaultEventName(String eventName) {
            defaultEventName = eventName;
            return this;
        }

        public Builder setDefaultEventValues(Map<String, Object> eventValues) {
            // Copied so that later changes to the caller's map do not reach the event. A null map
            // stays null.
            defaultEventValues = eventValues == null ? null : new HashMap<>(eventValues);
            return this;
        }

        public WAEvent build() {
            return new WAEvent(this);
        }
    }
}
