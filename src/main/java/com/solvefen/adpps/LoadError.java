package com.solvefen.adpps;

/**
 * Why a network failed to load, as its identity words it; getMessage gives the text.
 */
public final class LoadError extends Exception
{
    public LoadError(String message)
    {
        super(message);
    }
}
