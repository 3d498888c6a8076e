package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.AdMobKeys;
import com.solvefen.adpps.config.keys.FacebookKeys;
import com.solvefen.adpps.config.keys.StartAppKeys;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

/**
 * Loads banners and interstitials for one screen from the networks, always tried in the same
 * order. The keys come from the class that the Application registers, made once per ADpps.init.
 */
public final class AdsLoader
{
    @Nullable private static Class<?> keysClass;
    @Nullable private static Object keys;

    final Context context;
    private final List<AdIdentity> identities;

    AdsLoader(Context context)
    {
        this.context = context;
        identities = Arrays.asList(new AdMobIdentity(), new FacebookIdentity(), new StartAppIdentity(),
                new AppnextIdentity(), new OutAdMobIdentity());
    }

    /**
     * The first banner view any network gives.
     */
    final Maybe<View> loadBanner()
    {
        return Observable.just(identities).concatMap(AdListConcatFunction.create(this)).firstElement();
    }

    /**
     * The first identity whose load emits, the networks loaded one after another.
     */
    final Maybe<AdIdentity> loadInterstitial()
    {
        return Observable.fromIterable(identities).concatMap(ad -> ad.load(context)).firstElement();
    }

    static synchronized void setKeysClass(@Nullable Class<?> clazz)
    {
        keysClass = clazz;
        keys = null;
    }

    @Nullable
    private static synchronized Object keys() throws ReflectiveOperationException
    {
        if (keys == null && keysClass != null)
        {
            keys = keysClass.getDeclaredConstructor().newInstance();
        }
        return keys;
    }

    /**
     * The registered keys when they are of this type, else null.
     */
    @Nullable
    private static <T> T keys(Class<T> type) throws ReflectiveOperationException
    {
        Object k = keys();
        return type.isInstance(k) ? type.cast(k) : null;
    }

    @Nullable
    public static AdMobKeys getAdMobKeys(Context context) throws ReflectiveOperationException
    {
        return keys(AdMobKeys.class);
    }

    @Nullable
    public static FacebookKeys getFacebookKeys(Context context) throws ReflectiveOperationException
    {
        return keys(FacebookKeys.class);
    }

    @Nullable
    public static StartAppKeys getStartAppKeys(Context context) throws ReflectiveOperationException
    {
        return keys(StartAppKeys.class);
    }

    /**
     * Returned as Object: AppnextIdentity checks the type itself.
     */
    @Nullable
    public static Object getAppnextKeys(Context context) throws ReflectiveOperationException
    {
        return keys();
    }
}
