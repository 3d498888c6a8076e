/*
 * Holds the settings for one ad request as a fluent builder, where each setter returns the same
 * instance, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the eight fields in the same order and with the same
 * types, because a Parcel carries no field names. The mode and the cache strategy travel as
 * strings through their toName and fromName helpers.
 */
package com.tappx.sdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.tappx.core.ads.options.AdMode;
import com.tappx.core.ads.options.CacheStrategy;

public class AdRequestOptions implements Parcelable {
    private int delay;
    private boolean enabled;
    private AdMode mode = AdMode.NONE;
    private int width, height;
    private boolean skippable, muted;

    private CacheStrategy cacheStrategy;

    public int getDelay() {
        return delay;
    }

    public AdRequestOptions setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public AdRequestOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdMode getMode() {
        return mode;
    }

    public AdRequestOptions setMode(AdMode mode) {
        // A null argument falls back to NONE, so this setter can never clear the mode to null.
        this.mode = mode != null ? mode : AdMode.NONE;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public AdRequestOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public AdRequestOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public AdRequestOptions setSkippable(boolean skippable) {
        this.skippable = skippable;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public AdRequestOptions setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public AdRequestOptions setCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delay);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reading constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(AdMode.toName(mode));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (skippable ? 1 : 0));
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeString(CacheStrategy.toName(cacheStrategy));
    }

    /**
     * Builder entry point: delay, width and height start at 0, the flags at false, mode at NONE
     * and cacheStrategy at null.
     */
    public AdRequestOptions() {

    }

    /**
     * Reads back in exactly the order writeToParcel wrote: delay, enabled, mode, width, height,
     * skippable, muted, then cache strategy.
     */
    private AdRequestOptions(Parcel in) {
        delay = in.readInt();
        enabled = (in.readByte() != 0);
        mode = AdMode.fromName(in.readString());
        width = in.readInt();
        height = in.readInt();
        skippable = (in.readByte() != 0);
        muted = (in.readByte() != 0);
        cacheStrategy = CacheStrategy.fromName(in.readString());
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to unmarshal
     * instances.
     */
    public static final Parcelable.Creator<AdRequestOptions> CREATOR = new Parcelable.Creator<AdRequestOptions>() {
        public AdRequestOptions createFromParcel(Parcel in) {
            return new AdRequestOptions(in);
        }
        public AdRequestOptions[] newArray(int size) {
            return new AdRequestOptions[size];
        }
    };
}
