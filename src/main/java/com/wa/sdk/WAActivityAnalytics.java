package com.wa.sdk;

/**
 * Activity analytics given by a common component.
 */
public class WAActivityAnalytics {
}
