/*
 * Stand-in for the StartApp SDK, which no registry here serves. No ad is fetched: a solid bar
 * with the network's name that, later on the main looper, reports itself received when
 * StartAppSDK.init was given a non-empty app id and failed otherwise.
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public final class Banner extends TextView
{
    public Banner(Context context, BannerListener listener)
    {
        super(context);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("StartApp");
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (StartAppSDK.hasAppId())
            {
                listener.onReceiveAd(this);
            }
            else
            {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
