package com.tappx.core.ads.options;

/**
 * How an ad request runs. toName and fromName carry it through a Parcel; a missing name reads back
 * as NONE, so a mode is never null.
 */
public enum AdMode {
    NONE;

    public static String toName(AdMode mode) {
        return mode != null ? mode.name() : null;
    }

    public static AdMode fromName(String name) {
        return name != null ? valueOf(name) : NONE;
    }
}
