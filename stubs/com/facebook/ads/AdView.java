/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. No ad is
 * fetched: a load fills the banner, a solid bar with the network's name, when the placement id is
 * non-empty and fails otherwise, answering later on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView implements Ad
{
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize size)
    {
        super(context);
        this.placementId = placementId;
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Facebook");
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd()
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (adListener == null)
            {
                return;
            }
            if (placementId == null || placementId.isEmpty())
            {
                adListener.onError(this, AdError.EMPTY_PLACEMENT);
            }
            else
            {
                adListener.onAdLoaded(this);
            }
        });
    }
}
