/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: the events of an
 * interstitial.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener
{
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
