/*
 * Supplies the configuration strings that the ad library reads through seven key interfaces. Each
 * method returns a fixed string literal and keeps no state. Aplicacion's @Register annotation
 * points the library at this class.
 */
package com.zenlavex.popup;

import com.solvefen.adpps.config.keys.AdMobKeys;
import com.solvefen.adpps.config.keys.AppnextKeys;
import com.solvefen.adpps.config.keys.FacebookKeys;
import com.solvefen.adpps.config.keys.ServerKeys;
import com.solvefen.adpps.config.keys.StartAppKeys;
import com.solvefen.adpps.config.keys.TapjoyKeys;
import com.solvefen.adpps.config.keys.TappxKeys;

/**
 * One class implements all the key interfaces, so a single instance answers every lookup; adding
 * another keys interface here means implementing its methods in this class as well.
 */
public class Claves implements
        ServerKeys,
        AdMobKeys,
        TapjoyKeys,
        StartAppKeys,
        FacebookKeys, AppnextKeys, TappxKeys {
    @Override
    public String applicationKey() {
        return "YOUR_APPLICATION_KEY";
    }

    @Override
    public String clientKey() {
        return "YOUR_CLIENT_KEY";
    }

    @Override
    public String classQuery() {
        return "v3_7_9Apps";
    }

    @Override
    public String bannerKey() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public String interstitialKey() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public String tapjoy_sdk_key() {
        return "YOUR_TAPJOY_SDK_KEY";
    }

    @Override
    public String appID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String developerID() {
        return "YOUR_DEVELOPER_ID";
    }

    @Override
    public String fb_placement_id_banner() {
        return "YOUR_FB_BANNER_PLACEMENT_ID";
    }

    @Override
    public String fb_placement_id_interstitial() {
        return "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    }

    @Override
    public String placement_id() {
        return "YOUR_PLACEMENT_ID";
    }

    @Override
    public String key_tappx() {

        return "YOUR_TAPPX_KEY";

    }
}
