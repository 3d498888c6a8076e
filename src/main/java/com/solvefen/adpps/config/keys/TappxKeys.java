/*
 * A single key string, declared like the other key interfaces.
 */
package com.solvefen.adpps.config.keys;

public interface TappxKeys
{
    String key_tappx();
}
