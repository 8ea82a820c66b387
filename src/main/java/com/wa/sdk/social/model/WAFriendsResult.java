package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a friends query.
 */
public class WAFriendsResult extends WAResult {
}
