/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: why a load
 * failed.
 */
package com.facebook.ads;

public final class AdError
{
    /**
     * The error of a load whose placement id is empty.
     */
    static final AdError EMPTY_PLACEMENT = new AdError(1, "Empty placement id");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
