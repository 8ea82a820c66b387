/*
 * Stand-in for the Facebook SDK's ShareLinkContent: the link a share dialog shares.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK's ShareLinkContent, which is Parcelable, this stub can't be written to a
 * Parcel or put in an Intent.
 */
public final class ShareLinkContent {
    private final String mContentDescription;
    private final Uri mImageUrl;
    private final String mContentTitle;
    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mContentDescription = builder.mContentDescription;
        mImageUrl = builder.mImageUrl;
        mContentTitle = builder.mContentTitle;
        mContentUrl = builder.mContentUrl;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public static class Builder {
        private String mContentDescription;
        private Uri mImageUrl;
        private String mContentTitle;
        private Uri mContentUrl;

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
