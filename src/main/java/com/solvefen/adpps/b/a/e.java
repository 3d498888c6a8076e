package com.solvefen.adpps.b.a;

import com.solvefen.adpps.config.keys.FacebookKeys;

/**
 * The same key set as FacebookKeys.
 */
public interface e extends FacebookKeys
{
}
