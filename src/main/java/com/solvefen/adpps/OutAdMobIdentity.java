/*
 * Loads and shows an AdMob interstitial held per instance, separate from AdMobIdentity's static
 * one, and offers no banner. Each load subscription builds a new interstitial, sets loaded and
 * emits this identity when the ad arrives. It completes empty when keys are missing, when the load
 * fails, or on an exception. Closing the ad requests a new one on the same listener. Unlike
 * AdMobIdentity, it reports nothing to ADpps.adListener.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.AdMobKeys;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class OutAdMobIdentity extends AdIdentity
{
    /**
     * An instance field, not static, replaced on every load subscription.
     */
    @Nullable InterstitialAd interstitialAd;

    public OutAdMobIdentity()
    {
        name = "outadmob";
    }

    @Override
    public final void show()
    {
        try
        {
            if (interstitialAd != null)
            {
                // Logs the loaded state before the check, so the log also records calls that show
                // nothing.
                Logger.e("SHOW, Loaded? : " + interstitialAd.isLoaded());
                if (interstitialAd.isLoaded())
                {
                    Logger.e("Show IAdMob");
                    interstitialAd.show();
                }
            }
        }
        catch (Exception e)
        {
            if (LogUtils.getInstance().getListener() != null)
            {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }

    @Override
    public final Observable<AdIdentity> load(final Context context)
    {
        return Observable.create(emitter ->
        {
            Logger.e("Load IAdMob");
            try
            {
                // The context is stored as given, while AdMobIdentity switches to the application
                // context.
                this.context = context;
                AdMobKeys keys = AdsLoader.getAdMobKeys(this.context);
                if (keys == null)
                {
                    emitter.onComplete();
                }
                else
                {
                    interstitialAd = new InterstitialAd(this.context);
                    interstitialAd.setAdUnitId(keys.interstitialKey());
                    AdRequest request = new AdRequest.Builder().build();
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public final void onAdClosed()
                        {
                            // A shown interstitial is reloaded at once; if this emitter is still
                            // open, the next onAdLoaded emits again.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public final void onAdLoaded()
                        {
                            // Sets the inherited loaded flag, then emits without completing the
                            // stream.
                            loaded = true;
                            emitter.onNext(OutAdMobIdentity.this);
                        }

                        @Override
                        public final void onAdFailedToLoad(int errorCode)
                        {
                            // A failed load ends the stream with no item and no error.
                            emitter.onComplete();
                        }

                        @Override
                        public final void onAdOpened()
                        {
                            super.onAdOpened();
                        }
                    });
                    interstitialAd.loadAd(request);
                }
            }
            catch (Exception e)
            {
                // Exceptions reach the log listener, then complete the stream with no item.
                if (LogUtils.getInstance().getListener() != null)
                {
                    LogUtils.getInstance().getListener().onLog(e);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    @Nullable
    public final Observable<View> loadBanner(Context context)
    {
        // AdListConcatFunction drops this null, even though "outadmob" is in its main-thread list.
        return null;
    }
}
