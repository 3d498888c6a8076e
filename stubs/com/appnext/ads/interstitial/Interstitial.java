/*
 * Stand-in for the Appnext SDK, which no registry here serves. No ad is fetched: a load succeeds
 * when the placement id is non-empty and fails otherwise, answering later on the main looper. The
 * ad is loaded until shown; showAd reports it closed.
 */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Interstitial
{
    public interface OnAdLoaded
    {
        void adLoaded(String bannerId);
    }

    public interface OnAdError
    {
        void adError(String error);
    }

    public interface OnAdClosed
    {
        void onAdClosed();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private boolean loaded;

    public Interstitial(Context context, String placementId)
    {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback)
    {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback)
    {
        onAdError = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback)
    {
        onAdClosed = callback;
    }

    public void loadAd()
    {
        main.post(() ->
        {
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded && onAdLoaded != null)
            {
                onAdLoaded.adLoaded(placementId);
            }
            else if (!loaded && onAdError != null)
            {
                onAdError.adError("Empty placement id");
            }
        });
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    public void showAd()
    {
        if (!loaded)
        {
            return;
        }
        loaded = false;
        main.post(() ->
        {
            if (onAdClosed != null)
            {
                onAdClosed.onAdClosed();
            }
        });
    }
}
