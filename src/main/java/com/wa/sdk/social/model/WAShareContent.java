package com.wa.sdk.social.model;

/**
 * Content to share.
 */
public class WAShareContent {
}
