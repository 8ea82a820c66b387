/*
 * Stand-in for the Facebook SDK's GameRequestContent: what a game request sends.
 */
package com.facebook.share.model;

/**
 * Unlike the Facebook SDK's GameRequestContent, which is Parcelable, this stub can't be written to
 * a Parcel or put in an Intent.
 */
public final class GameRequestContent {
    private final String mTitle;
    private final String mMessage;
    private final String mData;
    private final String mTo;

    private GameRequestContent(Builder builder) {
        mTitle = builder.mTitle;
        mMessage = builder.mMessage;
        mData = builder.mData;
        mTo = builder.mTo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getData() {
        return mData;
    }

    /** The recipients, comma separated. */
    public String getTo() {
        return mTo;
    }

    public static class Builder {
        private String mTitle;
        private String mMessage;
        private String mData;
        private String mTo;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setData(String data) {
            mData = data;
            return this;
        }

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
