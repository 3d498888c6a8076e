package com.solvefen.adpps.b.a;

import com.solvefen.adpps.config.keys.StartAppKeys;

/**
 * The same key set as StartAppKeys.
 */
public interface d extends StartAppKeys
{
}
