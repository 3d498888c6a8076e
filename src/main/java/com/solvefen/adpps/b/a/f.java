package com.solvefen.adpps.b.a;

import com.solvefen.adpps.config.keys.AppnextKeys;

/**
 * The same key set as AppnextKeys.
 */
public interface f extends AppnextKeys
{
}
