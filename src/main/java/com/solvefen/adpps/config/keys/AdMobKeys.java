/*
 * Read through AdsLoader.getAdMobKeys when the registered key class implements it.
 */
package com.solvefen.adpps.config.keys;

public interface AdMobKeys
{
    String bannerKey();

    String interstitialKey();
}
