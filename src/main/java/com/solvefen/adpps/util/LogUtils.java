package com.solvefen.adpps.util;

import android.support.annotation.Nullable;

/**
 * Holds the app's OnLogListener. There is none until setListener is called, so callers check for
 * null.
 */
public final class LogUtils
{
    private static final LogUtils instance = new LogUtils();

    @Nullable private OnLogListener listener;

    private LogUtils()
    {
    }

    public static LogUtils getInstance()
    {
        return instance;
    }

    public final void setListener(@Nullable OnLogListener listener)
    {
        this.listener = listener;
    }

    @Nullable
    public final OnLogListener getListener()
    {
        return listener;
    }
}
