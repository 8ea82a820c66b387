package com.wa.sdk.social.model;

/**
 * Player signed in to a game service.
 */
public class WAPlayer {
}
