/*
 * Stand-in for the StartApp SDK, which no registry here serves. No ad is fetched: a load succeeds
 * when StartAppSDK.init was given a non-empty app id and fails otherwise, answering later on the
 * main looper. The ad is ready until shown; showAd reports it displayed, then hidden.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public final class StartAppAd extends Ad
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context)
    {
    }

    public static void disableSplash()
    {
    }

    public void loadAd(AdEventListener listener)
    {
        main.post(() ->
        {
            ready = StartAppSDK.hasAppId();
            if (ready)
            {
                listener.onReceiveAd(this);
            }
            else
            {
                errorMessage = "Empty app id";
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean isReady()
    {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener)
    {
        if (!ready)
        {
            return false;
        }
        ready = false;
        main.post(() ->
        {
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
        return true;
    }
}
