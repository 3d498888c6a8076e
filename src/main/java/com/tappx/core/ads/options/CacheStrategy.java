package com.tappx.core.ads.options;

/**
 * How loaded ads are kept. toName and fromName carry it through a Parcel; null stays null, as no
 * strategy set.
 */
public enum CacheStrategy {
    NONE;

    public static String toName(CacheStrategy strategy) {
        return strategy != null ? strategy.name() : null;
    }

    public static CacheStrategy fromName(String name) {
        return name != null ? valueOf(name) : null;
    }
}
