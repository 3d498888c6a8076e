package com.solvefen.adpps.b.a;

import com.solvefen.adpps.config.keys.AdMobKeys;

/**
 * The same key set as AdMobKeys.
 */
public interface b extends AdMobKeys
{
}
