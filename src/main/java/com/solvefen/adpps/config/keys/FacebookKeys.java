/*
 * Read through AdsLoader.getFacebookKeys when the registered key class implements it.
 */
package com.solvefen.adpps.config.keys;

public interface FacebookKeys
{
    String fb_placement_id_banner();

    String fb_placement_id_interstitial();
}
