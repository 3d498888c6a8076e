/*
 * Loads and shows an Appnext interstitial through an RxJava observable and offers no banner. load
 * reads the keys, creates an Interstitial for the placement, and emits this identity once the ad
 * has loaded. It completes empty when keys are missing, when the ad fails to load, or on any
 * exception. show displays the ad only if it is loaded. Load, error, close and show events go to
 * ADpps.adListener when one is set.
 */
package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.AppnextKeys;
import com.solvefen.adpps.util.LogUtils;

import io.reactivex.Observable;

public final class AppnextIdentity extends AdIdentity
{
    /**
     * Replaced on each load subscription; show acts on the latest instance.
     */
    @Nullable Interstitial interstitial;

    public AppnextIdentity()
    {
        name = "appnext";
    }

    @Override
    public final void show()
    {
        try
        {
            if (interstitial != null)
            {
                if (interstitial.isAdLoaded())
                {
                    interstitial.showAd();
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
                Object keysObject = AdsLoader.getAppnextKeys(context);
                AppnextKeys keys;
                // Any result that is not an AppnextKeys, including null, is treated as missing
                // keys.
                if (keysObject instanceof AppnextKeys)
                {
                    keys = (AppnextKeys) keysObject;
                }
                else
                {
                    keys = null;
                }
                if (keys == null)
                {
                    emitter.onComplete();
                }
                else
                {
                    interstitial = new Interstitial(context, keys.placement_id());
                    // The callbacks are registered before loadAd, so the result reaches this
                    // emitter.
                    interstitial.setOnAdLoadedCallback(bannerId ->
                    {
                        emitter.onNext(this);
                        if (ADpps.adListener != null)
                        {
                            ADpps.adListener.onAdLoaded(name);
                        }
                    });
                    interstitial.setOnAdErrorCallback(error ->
                    {
                        // An error completes with no item, and the SDK's error value is wrapped in
                        // a LoadError for the listener.
                        emitter.onComplete();
                        if (ADpps.adListener != null)
                        {
                            ADpps.adListener.onAdError(name, new LoadError(error));
                        }
                    });
                    interstitial.setOnAdClosedCallback(() ->
                    {
                        if (ADpps.adListener != null)
                        {
                            ADpps.adListener.onAdClose(name);
                        }
                    });
                    interstitial.loadAd();
                }
            }
            catch (Exception e)
            {
                // Exceptions here complete the stream without being passed to the LogUtils
                // listener.
                emitter.onComplete();
            }
        });
    }

    @Override
    @Nullable
    public final Observable<View> loadBanner(Context context)
    {
        // AdListConcatFunction skips null results, so Appnext adds no banner to the concatenated
        // stream.
        return null;
    }
}
