/*
 * Wraps Google Mobile Ads interstitial and banner loading in RxJava observables. load builds or
 * reuses one static interstitial shared by every instance, emits this identity when an ad is
 * ready, and completes with no item on failure or exception. show displays the interstitial if it
 * is loaded; on close, the listener requests a fresh ad so the shared interstitial becomes ready
 * again. loadBanner creates a new AdView on each subscription and emits it once its ad loads.
 * Events go to ADpps.adListener when one is set, and exceptions go to the LogUtils listener.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.AdMobKeys;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

import java.util.Locale;

public final class AdMobIdentity extends AdIdentity
{
    /**
     * Static, so it is shared across all AdMobIdentity instances; a second load while it is loaded
     * emits at once without a new request.
     */
    @Nullable static InterstitialAd interstitialAd;
    /**
     * Replaced on every loadBanner subscription, so it holds only the most recently created
     * banner.
     */
    @Nullable AdView bannerView;

    public AdMobIdentity()
    {
        // AdListConcatFunction matches this name to pick main-thread subscription, and listener
        // callbacks receive it.
        name = "admob";
    }

    @Override
    public final void show()
    {
        try
        {
            if (interstitialAd != null)
            {
                // When no ad is ready, show does nothing and gives the caller no signal.
                if (interstitialAd.isLoaded())
                {
                    Logger.e("Show IAdMob");
                    interstitialAd.show(); // Sólo pueden aparecer una vez cada una, se tiene que recargar para mostrar de nuevo
                    if (ADpps.adListener != null)
                    {
                        ADpps.adListener.onAdShow(name);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions from show are handed to the log listener, if any, and are otherwise
            // swallowed.
            if (LogUtils.getInstance().getListener() != null)
            {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }

    @Override
    public final Observable<AdIdentity> load(final Context context)
    {
        // The body runs once per subscription, so each subscriber triggers its own check and
        // possibly its own request.
        return Observable.create(emitter ->
        {
            try
            {
                // The static interstitial's listener keeps this identity, so it keeps no Activity.
                this.context = context.getApplicationContext();
                AdMobKeys keys = AdsLoader.getAdMobKeys(this.context);
                // The else branch runs when the shared ad is already loaded or when no keys are
                // found; in both cases it emits this identity without a request.
                if (!(interstitialAd != null && interstitialAd.isLoaded()) && keys != null)
                {
                    Logger.e("Load IAdMob");
                    // A new InterstitialAd replaces the static one, so earlier listeners stay
                    // bound to the old instance.
                    interstitialAd = new InterstitialAd(this.context);
                    interstitialAd.setAdUnitId(keys.interstitialKey());
                    AdRequest request = new AdRequest.Builder().build();
                    // The listener is attached before loadAd, so the load result reaches this
                    // subscription's emitter.
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public final void onAdClosed()
                        {
                            if (interstitialAd != null)
                            {
                                // The reload reuses this listener, so a later onAdLoaded calls
                                // onNext again on this emitter if it is still open.
                                AdRequest reloadRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(reloadRequest);
                                if (ADpps.adListener != null)
                                {
                                    ADpps.adListener.onAdClose(name);
                                }
                            }
                        }

                        @Override
                        public final void onAdFailedToLoad(int errorCode)
                        {
                            Logger.e("admob error: " + errorCode);
                            // A failed load completes without an item, so subscribers see an empty
                            // stream rather than an error.
                            emitter.onComplete();
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdError(name,
                                        new LoadError(String.format(Locale.getDefault(), "%d", errorCode)));
                            }
                        }

                        @Override
                        public final void onAdLoaded()
                        {
                            Logger.e("admob loaded");
                            // Emits the identity without completing, so the stream stays open
                            // after a successful load.
                            emitter.onNext(AdMobIdentity.this);
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdLoaded(name);
                            }
                        }

                        @Override
                        public final void onAdOpened()
                        {
                            super.onAdOpened();
                        }
                    });
                    interstitialAd.loadAd(request);
                }
                else
                {
                    emitter.onNext(this);
                }
            }
            catch (Exception e)
            {
                if (LogUtils.getInstance().getListener() != null)
                {
                    LogUtils.getInstance().getListener().onLog(e);
                }
                // Any exception, for example from missing keys or SDK setup, ends the stream empty
                // after logging.
                emitter.onComplete();
            }
        });
    }

    @Override
    public final Observable<View> loadBanner(Context context)
    {
        return Observable.create(emitter ->
        {
            try
            {
                // The banner keeps the caller's context, while the interstitial path uses the
                // application context.
                this.context = context;
                if (context != null)
                {
                    AdMobKeys keys = AdsLoader.getAdMobKeys(this.context.getApplicationContext());
                    if (keys != null)
                    {
                        // Each subscription creates a new AdView and overwrites bannerView.
                        bannerView = new AdView(this.context);
                        bannerView.setAdSize(AdSize.BANNER);
                        bannerView.setAdUnitId(keys.bannerKey());
                        AdRequest request = new AdRequest.Builder().build();
                        bannerView.loadAd(request);
                        bannerView.setAdListener(new AdListener()
                        {
                            @Override
                            public final void onAdFailedToLoad(int errorCode)
                            {
                                // Completing on failure lets concat in AdListConcatFunction move
                                // on to the next network's banner.
                                emitter.onComplete();
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public final void onAdLoaded()
                            {
                                // Emits the loaded view without completing the stream.
                                emitter.onNext(bannerView);
                                super.onAdLoaded();
                            }
                        });
                    }
                    else
                    {
                        emitter.onComplete();
                    }
                }
                else
                {
                    // A null context completes with no view.
                    emitter.onComplete();
                }
            }
            catch (Exception e)
            {
                if (LogUtils.getInstance().getListener() != null)
                {
                    LogUtils.getInstance().getListener().onLog(e);
                }
                emitter.onComplete();
            }
        });
    }
}
