/*
 * Read through AdsLoader.getStartAppKeys when the registered key class implements it.
 */
package com.solvefen.adpps.config.keys;

public interface StartAppKeys
{
    String appID();

    String developerID();
}
