package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a rank query.
 */
public class WARankResult extends WAResult {
}
