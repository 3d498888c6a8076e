/*
 * A single SDK key string, declared like the other key interfaces.
 */
package com.solvefen.adpps.config.keys;

public interface TapjoyKeys
{
    String tapjoy_sdk_key();
}
