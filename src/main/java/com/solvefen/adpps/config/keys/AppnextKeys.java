/*
 * One placement string that a registered key class may also implement.
 */
package com.solvefen.adpps.config.keys;

public interface AppnextKeys
{
    String placement_id();
}
