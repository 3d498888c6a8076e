package com.solvefen.adpps;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import io.reactivex.Observable;

public final class Identity
{
    private Identity()
    {
    }

    /**
     * One ad network. load emits the identity once it has an interstitial to show, loadBanner
     * emits the banner view, and either may complete empty when the network has nothing.
     */
    public abstract static class AdIdentity
    {
        protected String name;
        @Nullable protected Context context;
        protected boolean loaded;
        @Nullable protected Object existingAd;

        public String getName()
        {
            return name;
        }

        public abstract void show();

        public abstract Observable<AdIdentity> load(Context context);

        @Nullable
        public abstract Observable<View> loadBanner(Context context);
    }
}
