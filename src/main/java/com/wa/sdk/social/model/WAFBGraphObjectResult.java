package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a Facebook graph object query.
 */
public class WAFBGraphObjectResult extends WAResult {
}
