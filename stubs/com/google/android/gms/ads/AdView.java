/*
 * Stand-in for the AdMob SDK, which no registry here serves. No ad is fetched: a load fills the
 * banner, a solid bar with the network's name, when the ad unit id is non-empty and fails
 * otherwise, answering later on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView
{
    private String adUnitId = "";
    private AdListener adListener;

    public AdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(0xD9, 0x30, 0x25));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("AdMob");
    }

    public void setAdSize(AdSize size)
    {
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (adListener == null)
            {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty())
            {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            else
            {
                adListener.onAdLoaded();
            }
        });
    }
}
