/*
 * Turns a list of ad identities into one stream of banner views. For each identity it calls
 * loadBanner with the loader's context and drops null results, such as the null that Appnext and
 * OutAdMob return. It then concatenates the observables in list order, so each network's banner is
 * subscribed only after the previous one completes. Identities named admob, outadmob, facebook or
 * tappx are subscribed on the Android main thread; the others run wherever the caller subscribes.
 * An empty list yields an observable that completes at once with no views.
 */
package com.solvefen.adpps;

import android.view.View;

import com.solvefen.adpps.Identity.AdIdentity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

final class AdListConcatFunction implements Function<List<AdIdentity>, ObservableSource<View>>
{
    /**
     * Only its context is read, and it is passed to every identity's loadBanner.
     */
    private final AdsLoader adsLoader;

    private AdListConcatFunction(AdsLoader adsLoader)
    {
        this.adsLoader = adsLoader;
    }

    public static Function<List<AdIdentity>, ObservableSource<View>> create(AdsLoader loader)
    {
        return new AdListConcatFunction(loader);
    }

    @Override
    public final ObservableSource<View> apply(List<AdIdentity> adList) throws Exception
    {
        List<Observable<View>> observables = new ArrayList<>();

        if (!adList.isEmpty())
        {
            Observable<View> viewObservable;

            for (AdIdentity ad : adList)
            {
                if (ad.getName().equals("admob") || ad.getName().equals("outadmob") || ad.getName().equals("facebook") || ad.getName().equals("tappx"))
                {
                    viewObservable = ad.loadBanner(adsLoader.context);

                    if (viewObservable != null)
                    {
                        // subscribeOn makes the create block, which builds the SDK view, run on
                        // the main thread when concat reaches this item.
                        observables.add(viewObservable.subscribeOn(AndroidSchedulers.mainThread()));
                    }
                }
                else
                {
                    viewObservable = ad.loadBanner(adsLoader.context);

                    if (viewObservable != null)
                    {
                        observables.add(viewObservable);
                    }
                }
            }
        }

        // This should fill by networks in order
        return Observable.concat(Observable.fromIterable(observables));
    }
}
