package com.wa.sdk.common;

/**
 * Activity ad page given by a common component.
 */
public class WAActivityAdPage {
}
