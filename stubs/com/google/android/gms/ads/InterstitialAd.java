/*
 * Stand-in for the AdMob SDK, which no registry here serves. No ad is fetched: a load succeeds
 * when the ad unit id is non-empty and fails otherwise, answering later on the main looper. The ad
 * is loaded until shown; show() reports it opened, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        main.post(() ->
        {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (adListener == null)
            {
                return;
            }
            if (loaded)
            {
                adListener.onAdLoaded();
            }
            else
            {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded)
        {
            return;
        }
        loaded = false;
        main.post(() ->
        {
            if (adListener != null)
            {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
