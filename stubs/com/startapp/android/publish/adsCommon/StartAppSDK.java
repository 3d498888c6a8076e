/*
 * Stand-in for the StartApp SDK, which no registry here serves: init keeps the app id that the
 * ads' loads are decided by.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK
{
    static String appId = "";

    private StartAppSDK()
    {
    }

    public static void init(Context context, String developerId, String appId, boolean returnAds)
    {
        StartAppSDK.appId = appId;
    }

    /**
     * Whether init was given an app id: loads fill only then.
     */
    public static boolean hasAppId()
    {
        return appId != null && !appId.isEmpty();
    }
}
