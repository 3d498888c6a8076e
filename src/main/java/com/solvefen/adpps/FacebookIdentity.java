/*
 * Wraps Facebook Audience Network interstitial and banner loading in RxJava observables, and also
 * serves as the banner source recorded in ADpps. load creates an interstitial for the configured
 * placement, emits this identity when it loads, and completes empty on error or exception. With no
 * keys, load emits this identity straight away. show displays a loaded interstitial. loadBanner
 * builds an AdView, starts the load and emits the view at once, before the ad arrives; on success
 * it records this identity as ADpps.bannerSource, and on error it completes. Events go to
 * ADpps.adListener and exceptions to the LogUtils listener.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.AdView;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.FacebookKeys;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

import java.util.Locale;

public final class FacebookIdentity extends AdIdentity implements ADpps.BannerSource
{
    /**
     * Public and replaced on each load subscription that finds keys.
     */
    @Nullable public InterstitialAd interstitialAd;
    /**
     * Holds the most recent banner created by loadBanner.
     */
    @Nullable AdView bannerView;

    public FacebookIdentity()
    {
        name = "facebook";
    }

    @Override
    public final void show()
    {
        try
        {
            if (interstitialAd != null)
            {
                // When the ad is not loaded, show does nothing.
                if (interstitialAd.isAdLoaded())
                {
                    Logger.e("Show IFacebook");
                    interstitialAd.show();
                    if (ADpps.adListener != null)
                    {
                        ADpps.adListener.onAdShow(name);
                    }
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
            try
            {
                // The caller's context is stored, while the interstitial itself is built on the
                // application context.
                this.context = context;
                FacebookKeys keys = AdsLoader.getFacebookKeys(this.context);
                if (keys != null)
                {
                    Logger.e("Load IFacebook");
                    interstitialAd = new InterstitialAd(this.context.getApplicationContext(), keys.fb_placement_id_interstitial());
                    // The listener is set before loadAd, so load callbacks reach this emitter.
                    interstitialAd.setAdListener(new InterstitialAdListener()
                    {
                        // Displayed, clicked and impression events are ignored; only dismiss,
                        // error and load are reported.
                        @Override
                        public final void onInterstitialDisplayed(Ad ad)
                        {
                        }

                        @Override
                        public final void onInterstitialDismissed(Ad ad)
                        {
                            // Dismissal does not reload, unlike AdMobIdentity, so showing again
                            // needs another load subscription.
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdClose(name);
                            }
                        }

                        @Override
                        public final void onError(Ad ad, AdError error)
                        {
                            Logger.e("IFacebook error " + error.getErrorMessage() + "  " + error.getErrorCode());
                            // For error code 2 with message m, the listener receives a LoadError
                            // with the text "2: m", and the stream completes empty.
                            emitter.onComplete();
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdError(name,
                                        new LoadError(String.format(Locale.getDefault(), "%d: %s",
                                                error.getErrorCode(), error.getErrorMessage())));
                            }
                        }

                        @Override
                        public final void onAdLoaded(Ad ad)
                        {
                            Logger.e("IFacebook loaded");
                            // Emits without completing, so the subscription stays open after the
                            // load.
                            emitter.onNext(FacebookIdentity.this);
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdLoaded(name);
                            }
                        }

                        @Override
                        public final void onAdClicked(Ad ad)
                        {
                        }

                        @Override
                        public final void onLoggingImpression(Ad ad)
                        {
                        }
                    });
                    interstitialAd.loadAd();
                }
                else
                {
                    // No interstitial is requested here; show then acts on whatever interstitialAd
                    // already holds, possibly null.
                    emitter.onNext(this);
                }
            }
            catch (Exception e)
            {
                if (LogUtils.getInstance().getListener() != null)
                {
                    LogUtils.getInstance().getListener().onLog(e);
                }
                // Exceptions are logged through LogUtils and end the stream with no item.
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
                this.context = context;
                if (context != null)
                {
                    // Keys are looked up with the application context, but the view is built on
                    // the caller's context.
                    FacebookKeys keys = AdsLoader.getFacebookKeys(this.context.getApplicationContext());
                    if (keys != null)
                    {
                        // BANNER_HEIGHT_50 fixes the banner height at 50 dp.
                        bannerView = new AdView(context, keys.fb_placement_id_banner(), AdSize.BANNER_HEIGHT_50);
                        bannerView.loadAd();
                        bannerView.setAdListener(new AdListener()
                        {
                            @Override
                            public final void onAdLoaded(Ad ad)
                            {
                                Logger.e("Recibido banner FB");
                                // This identity becomes ADpps.bannerSource only once a banner has
                                // actually arrived.
                                ADpps.bannerSource = FacebookIdentity.this;
                            }

                            @Override
                            public final void onError(Ad ad, AdError error)
                            {
                                // The view has already been emitted, so an error only ends the
                                // stream and concat moves on to the next network.
                                emitter.onComplete();
                            }

                            @Override
                            public final void onAdClicked(Ad ad)
                            {
                            }

                            @Override
                            public final void onLoggingImpression(Ad ad)
                            {
                            }
                        });
                        // Emitted right after loadAd starts, before onAdLoaded fires.
                        emitter.onNext(bannerView);
                    }
                    else
                    {
                        emitter.onComplete();
                    }
                }
                else
                {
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
