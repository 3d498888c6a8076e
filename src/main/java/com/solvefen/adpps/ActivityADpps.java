package com.solvefen.adpps;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.solvefen.adpps.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Base of every screen: loads an interstitial when the screen is created, and fills a banner slot
 * on request.
 */
public class ActivityADpps extends Activity
{
    private AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // StartApp's load needs an Activity, so the loader gets this screen as its context.
        adsLoader = new AdsLoader(this);
        adsLoader.loadInterstitial().subscribe(ad -> ADpps.interstitial = ad, ActivityADpps::log);
    }

    /**
     * Puts the first banner the networks give in the ViewGroup with this id, in place of the one it
     * holds.
     */
    public void setBanner(int id)
    {
        ViewGroup slot = findViewById(id);
        adsLoader.loadBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banner -> {
                    slot.removeAllViews();
                    slot.addView(banner);
                }, ActivityADpps::log);
    }

    private static void log(Throwable t)
    {
        if (LogUtils.getInstance().getListener() != null)
        {
            LogUtils.getInstance().getListener().onLog(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
