/*
 * Singleton OnLogListener that discards every exception it receives, for places that need a
 * listener but no logging.
 */
package com.solvefen.adpps;

import com.solvefen.adpps.util.OnLogListener;

public final class NoOpLogListener implements OnLogListener
{
    /**
     * Created eagerly when the class initializes, so getInstance always returns this same object.
     */
    private static final NoOpLogListener instance = new NoOpLogListener();

    private NoOpLogListener()
    {
    }

    public static OnLogListener getInstance()
    {
        return instance;
    }

  @Override public void onLog(Exception e)
  {
    // Is intended to be empty
  }
}
