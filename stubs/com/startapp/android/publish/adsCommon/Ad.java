/*
 * Stand-in for the StartApp SDK, which no registry here serves: an ad, with the error of its last
 * failed load.
 */
package com.startapp.android.publish.adsCommon;

public class Ad
{
    String errorMessage;

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
