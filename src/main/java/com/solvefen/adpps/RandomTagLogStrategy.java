package com.solvefen.adpps;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

public final class RandomTagLogStrategy implements LogStrategy
{
    private int lastTag;

    @Override
    public final void log(int priority, String tag, String message)
    {
        // Single digit 0–9 prefixed to the tag. A repeat is bumped by one, wrapping 9 to 0.
        // lastTag starts at 0, so the first prefix is never 0.
        int ran = (int) (Math.random() * 10);

        if (ran == lastTag)
        {
            ran++;
            ran %= 10;
        }

        // I wont have the same number in a row ever
        lastTag = ran;

        Log.println(priority, ran + tag, message);
    }
}
