package com.wa.sdk.user.model;

/**
 * Certification state of the logged in account.
 */
public class WACertificationInfo {
}
