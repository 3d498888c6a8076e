/*
 * Loads and shows StartApp interstitials and banners through RxJava observables. load initializes
 * the SDK with the developer and app IDs, disables the splash, and loads a StartAppAd; it emits
 * this identity on receipt and completes empty on failure, on a null context or on an exception.
 * show displays a ready ad and forwards display and hide events. loadBanner initializes the SDK
 * again and emits a new Banner view at once, completing only if the banner fails. Both load paths
 * overwrite the shared keys and startAppAd fields.
 */
package com.solvefen.adpps;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.StartAppKeys;
import com.solvefen.adpps.util.LogUtils;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import io.reactivex.Observable;

public final class StartAppIdentity extends AdIdentity
{
    /**
     * Set by load, and loadBanner also replaces it with a new instance that was never loaded.
     */
    @Nullable StartAppAd startAppAd;
    /**
     * Holds whichever keys the most recent load or loadBanner read.
     */
    @Nullable StartAppKeys keys;

    public StartAppIdentity()
    {
        name = "startapp";
    }

    @Override
    public final void show()
    {
        try
        {
            if (startAppAd != null)
            {
                Logger.e("MOSTRAR STARTAPP SHOW");
                // When the ad is not ready, show does nothing.
                if (startAppAd.isReady())
                {
                    // The display listener maps adHidden to onAdClose and adDisplayed to onAdShow;
                    // clicks and non-displays are ignored.
                    startAppAd.showAd(new AdDisplayListener()
                    {
                        @Override
                        public final void adHidden(Ad ad)
                        {
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdClose(name);
                            }
                        }

                        @Override
                        public final void adDisplayed(Ad ad)
                        {
                            if (ADpps.adListener != null)
                            {
                                ADpps.adListener.onAdShow(name);
                            }
                        }

                        @Override
                        public final void adClicked(Ad ad)
                        {
                        }

                        @Override
                        public final void adNotDisplayed(Ad ad)
                        {
                        }
                    });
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
                this.context = context;
                if (this.context != null)
                {
                    keys = AdsLoader.getStartAppKeys(context);
                    // When keys are null, or existingAd is already set, the else branch emits this
                    // identity without loading.
                    if (keys != null && existingAd == null)
                    {
                        Logger.e("Keys STARTAPP: " + keys.appID() + " | " + keys.developerID());
                        // The cast requires an Activity; any other Context throws a
                        // ClassCastException, which the catch turns into an empty completion.
                        StartAppSDK.init((Activity) context, keys.developerID(), keys.appID(), false);
                        StartAppAd.disableSplash();
                        startAppAd = new StartAppAd(context);
                        startAppAd.loadAd(new AdEventListener()
                        {
                            @Override
                            public final void onReceiveAd(Ad ad)
                            {
                                Logger.e("startapp loaded");
                                // Emits without completing; a failure instead completes with the
                                // SDK's error message passed to the listener.
                                emitter.onNext(StartAppIdentity.this);
                                if (ADpps.adListener != null)
                                {
                                    ADpps.adListener.onAdLoaded(name);
                                }
                            }

                            @Override
                            public final void onFailedToReceiveAd(Ad ad)
                            {
                                Logger.e("Native STARTAPP ERROR: " + ad.getErrorMessage());
                                emitter.onComplete();
                                if (ADpps.adListener != null)
                                {
                                    ADpps.adListener.onAdError(name, new LoadError(ad.getErrorMessage()));
                                }
                            }
                        });
                    }
                    else
                    {
                        emitter.onNext(this);
                    }
                }
                else
                {
                    // A null context completes with no item.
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

    @Override
    public final Observable<View> loadBanner(Context context)
    {
        return Observable.create(emitter ->
        {
            try
            {
                Logger.e("banner startapp load");
                if (context != null)
                {
                    keys = AdsLoader.getStartAppKeys(context);
                    if (keys != null)
                    {
                        // Here init takes the plain Context without a cast, so banners also work
                        // from non-Activity contexts.
                        StartAppSDK.init(context, keys.developerID(), keys.appID(), false);
                        StartAppAd.disableSplash();
                        startAppAd = new StartAppAd(context);
                        // The Banner is emitted at once, before onReceiveAd; success only logs,
                        // and the stream stays open.
                        emitter.onNext(new Banner(context, new BannerListener()
                        {
                            @Override
                            public final void onReceiveAd(View view)
                            {
                                Logger.e("RECIBIDO");
                            }

                            @Override
                            public final void onFailedToReceiveAd(View view)
                            {
                                Logger.e("NO RECIBIDO");
                                // Completing on failure lets concat in AdListConcatFunction
                                // subscribe the next network's banner.
                                emitter.onComplete();
                            }

                            @Override
                            public final void onClick(View view)
                            {
                            }
                        }));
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
                // Exceptions are logged through LogUtils and end the stream with no view.
                emitter.onComplete();
            }
        });
    }
}
