/*
 * Stand-in for the StartApp SDK, which no registry here serves: the outcome of a load.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener
{
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
