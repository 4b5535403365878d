/*
 * Plain int constants for the interstitial's cycle: LOADING, then READY or FAILED, then SHOWING,
 * and back to IDLE on close.
 */
package com.mivorio.dev614544.app713789;

/**
 * The states of an interstitial, as InterstitialHelperBase.getState() answers them.
 */
public final class AdState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int READY = 2;
    public static final int SHOWING = 3;
    public static final int FAILED = 4;

    private AdState() {
    }
}
