package com.solvefen.adpps.util;

/**
 * Receives the exceptions that the ad library catches.
 */
public interface OnLogListener
{
    void onLog(Exception e);
}
