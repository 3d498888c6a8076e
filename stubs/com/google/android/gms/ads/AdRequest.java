/*
 * Stand-in for the AdMob SDK, which no registry here serves: a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
    /**
     * Error code of a load whose ad unit id is empty.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest()
    {
    }

    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
