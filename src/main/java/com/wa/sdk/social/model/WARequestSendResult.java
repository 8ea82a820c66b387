package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a sent game request.
 */
public class WARequestSendResult extends WAResult {
}
