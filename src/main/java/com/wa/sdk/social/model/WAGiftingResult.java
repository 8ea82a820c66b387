package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a Facebook gift request.
 */
public class WAGiftingResult extends WAResult {
}
