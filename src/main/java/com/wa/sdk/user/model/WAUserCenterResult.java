package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a user center notice request.
 */
public class WAUserCenterResult extends WAResult {
}
