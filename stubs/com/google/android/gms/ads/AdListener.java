/*
 * Stand-in for the AdMob SDK, which no registry here serves: the events an AdView or
 * InterstitialAd reports. Every method does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }
}
