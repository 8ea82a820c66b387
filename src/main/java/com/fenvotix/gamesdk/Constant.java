/*
 * Holds two compile-time boolean flags, both set to false.
 */
package com.fenvotix.gamesdk;

public class Constant {
    public static final boolean isDebug = false;
    public static final boolean isGoollePackage = false;
}
