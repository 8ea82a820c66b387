package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a Facebook game request query.
 */
public class WAFBGameRequestResult extends WAResult {
}
