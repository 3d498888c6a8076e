package com.solvefen.adpps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.event.Register;

/**
 * Entry point of the ad library: init from the Application, then onBackActivity from the screens.
 */
public final class ADpps
{
    /**
     * Told of every network's ad events; null until the app sets it.
     */
    public interface AdsListener
    {
        void onAdShow(String name);

        void onAdClose(String name);

        void onAdLoaded(String name);

        void onAdError(String name, LoadError error);
    }

    /**
     * A network whose banner has loaded.
     */
    public interface BannerSource
    {
    }

    @Nullable public static AdsListener adListener;
    @Nullable public static BannerSource bannerSource;

    /**
     * The identity whose interstitial loaded first on the latest screen.
     */
    @Nullable static AdIdentity interstitial;

    private ADpps()
    {
    }

    /**
     * Reads the application's @Register: its key class, and logging through RandomTagLogStrategy
     * under the given tag.
     */
    public static void init(Application application)
    {
        Register register = application.getClass().getAnnotation(Register.class);
        AdsLoader.setKeysClass(register != null ? register.clazz() : null);
        if (register != null && register.logging())
        {
            Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                    .logStrategy(new RandomTagLogStrategy())
                    .tag(register.tags())
                    .build()));
        }
    }

    /**
     * Shows the interstitial that has loaded, if any, then opens target and closes activity. The
     * screens pass null as options; nothing reads it.
     */
    public static void onBackActivity(Activity activity, Class<?> target, @Nullable Bundle options)
    {
        if (interstitial != null)
        {
            interstitial.show();
        }
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }
}
