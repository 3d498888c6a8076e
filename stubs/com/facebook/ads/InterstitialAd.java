/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. No ad is
 * fetched: a load succeeds when the placement id is non-empty and fails otherwise, answering later
 * on the main looper. The ad is loaded until shown; show() reports it displayed, then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd()
    {
        main.post(() ->
        {
            loaded = placementId != null && !placementId.isEmpty();
            if (adListener == null)
            {
                return;
            }
            if (loaded)
            {
                adListener.onAdLoaded(this);
            }
            else
            {
                adListener.onError(this, AdError.EMPTY_PLACEMENT);
            }
        });
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    public boolean show()
    {
        if (!loaded)
        {
            return false;
        }
        loaded = false;
        main.post(() ->
        {
            if (adListener != null)
            {
                adListener.onInterstitialDisplayed(this);
                adListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
