/*
 * A single value; AdLoader passes its name() to the network as the banner's placement string.
 */
package com.mivorio.dev614544.app713789.ads;

/**
 * Where on a screen a banner goes.
 */
public enum AdPlacement {
    CONTENT
}
