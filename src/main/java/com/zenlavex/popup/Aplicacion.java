/*
 * Runs once at process start: it turns on Crashlytics reporting, routes exceptions logged by the
 * ad library to Logger, and then initialises ADpps. The @Register annotation gives the library the
 * Claves key class and these app settings.
 */
package com.zenlavex.popup;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.Logger;
import com.solvefen.adpps.ADpps;
import com.solvefen.adpps.event.Register;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.OnLogListener;

import io.fabric.sdk.android.Fabric;

@Register(
        clazz = Claves.class,
        logging = false,
        appIcon = R.mipmap.icono6_192,
        tags = "272",
        customSplash = false
)
public class Aplicacion extends Application {
    @Override
    public void onCreate() {

        super.onCreate();
        Fabric.with(this, new Crashlytics());

        LogUtils.getInstance().setListener(new OnLogListener() {
            @Override
            public void onLog(Exception e) {
                Logger.e(e.getMessage());
            }
        });

        ADpps.init(this);


    }
    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time startup code needs them.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
