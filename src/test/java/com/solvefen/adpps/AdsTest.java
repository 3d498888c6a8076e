/*
 * Drives the ad identities both directly and through real screens under Robolectric. Each test
 * chooses its application class with @Config, so ADpps.init sees different @Register settings.
 * Every test gets fresh identities, a listener that records ad events in order as strings, and a
 * log listener that collects caught exceptions. Main-looper work runs only when idle() is called,
 * so each assertion on callbacks follows an idle(). Static state in ADpps and AdMobIdentity is
 * reset before each test, and listeners and log adapters are cleared after.
 */
package com.solvefen.adpps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.Identity.AdIdentity;
import com.solvefen.adpps.config.keys.AdMobKeys;
import com.solvefen.adpps.config.keys.AppnextKeys;
import com.solvefen.adpps.config.keys.FacebookKeys;
import com.solvefen.adpps.config.keys.StartAppKeys;
import com.solvefen.adpps.event.Register;
import com.solvefen.adpps.util.ActionDialog;
import com.solvefen.adpps.util.LogUtils;
import com.solvefen.adpps.util.MessageDialog;
import com.zenlavex.popup.InformationeActivity;
import com.zenlavex.popup.MenuseActivity;
import com.zenlavex.popup.R;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad library through the network stand-ins: banners, interstitials, errors, logging, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    public static class InitApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            ADpps.init(this);
        }
    }

    /** Every key empty: every network fails to load. */
    public static class EmptyKeys implements AdMobKeys, FacebookKeys, StartAppKeys, AppnextKeys {
        public String bannerKey() { return ""; }
        public String interstitialKey() { return ""; }
        public String fb_placement_id_banner() { return ""; }
        public String fb_placement_id_interstitial() { return ""; }
        public String appID() { return ""; }
        public String developerID() { return ""; }
        public String placement_id() { return ""; }
    }

    /**
     * Registers a key class that implements every typed key interface, so each typed getter in
     * AdsLoader returns this instance.
     */
    @Register(clazz = EmptyKeys.class)
    public static class EmptyKeysApp extends InitApp {
    }

    /**
     * Object implements no key interface, so every typed getter returns null and getAppnextKeys
     * returns a plain Object.
     */
    @Register(clazz = Object.class)
    public static class NoKeysApp extends InitApp {
    }

    /**
     * The same missing keys, with logging turned on under the tag "272".
     */
    @Register(clazz = Object.class, logging = true, tags = "272")
    public static class LoggingApp extends InitApp {
    }

    /**
     * Ad events in arrival order, written as kind, network and, for errors, the message.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Exception> logged = new ArrayList<>();
    private Activity activity;
    private List<AdIdentity> identities;

    @Before
    public void setUp() {
        // Static fields survive between tests in one run; clearing them keeps an interstitial
        // loaded by an earlier test from being shown here.
        AdMobIdentity.interstitialAd = null;
        ADpps.interstitial = null;
        // A plain activity as the load context, so no screen's own onCreate starts extra loads.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same order as AdsLoader, so index i means the same network in every assertion.
        identities = Arrays.asList(new AdMobIdentity(), new FacebookIdentity(), new StartAppIdentity(),
                new AppnextIdentity(), new OutAdMobIdentity());
        ADpps.adListener = new ADpps.AdsListener() {
            public void onAdShow(String name) { events.add("show " + name); }
            public void onAdClose(String name) { events.add("close " + name); }
            public void onAdLoaded(String name) { events.add("loaded " + name); }
            public void onAdError(String name, LoadError error) { events.add("error " + name + " " + error.getMessage()); }
        };
        // Every exception passed to onLog is collected in order.
        LogUtils.getInstance().setListener(logged::add);
    }

    @After
    public void tearDown() {
        ADpps.adListener = null;
        // Otherwise adapters added by LoggingApp's init would keep printing in later tests.
        Logger.clearLogAdapters();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; callbacks queued there fire only
        // during this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<TestObserver<AdIdentity>> loadAll() {
        List<TestObserver<AdIdentity>> loads = new ArrayList<>();
        for (AdIdentity ad : identities) {
            // test() subscribes at once, so all five loads are started before the single idle
            // below.
            loads.add(ad.load(activity).test());
        }
        idle();
        return loads;
    }

    private List<TestObserver<View>> bannersOfAll() {
        List<TestObserver<View>> banners = new ArrayList<>();
        for (AdIdentity ad : identities) {
            // A null from loadBanner leaves null at that network's index, so positions still match
            // identities.
            banners.add(ad.loadBanner(activity) == null ? null : ad.loadBanner(activity).test());
        }
        idle();
        return banners;
    }

    private ViewGroup screenBannerSlot() {
        Activity screen = Robolectric.buildActivity(InformationeActivity.class).setup().get();
        idle();
        // The slot of a real screen, read after its setBanner result has been delivered on the
        // main looper.
        return screen.findViewById(R.id.hueco_banner);
    }

    @Test
    public void withKeysEveryNetworkLoadsShowsAndGivesItsBanner() {
        List<TestObserver<AdIdentity>> loads = loadAll();
        for (int i = 0; i < identities.size(); i++) {
            // Each load emits its own identity and has not completed.
            loads.get(i).assertValue(identities.get(i)).assertNotComplete();
        }
        // The shared interstitial's listener keeps the identity, so the identity keeps no screen.
        assertSame(activity.getApplication(), identities.get(0).context);
        for (AdIdentity ad : identities) {
            // Each show is followed by idle, so that network's show and close events land before
            // the next one's.
            ad.show();
            idle();
        }
        // AdMob reports loaded again after its close; OutAdMob adds no events at all.
        assertEquals(Arrays.asList("loaded admob", "loaded facebook", "loaded startapp", "loaded appnext",
                "show admob", "close admob", "loaded admob", "show facebook", "close facebook",
                "show startapp", "close startapp", "show appnext", "close appnext"), events);
        // OutAdMob reports nothing to the listener but still marks itself loaded.
        assertTrue(identities.get(4).loaded);

        List<TestObserver<View>> banners = bannersOfAll();
        assertEquals(com.google.android.gms.ads.AdView.class, banners.get(0).values().get(0).getClass());
        assertEquals(com.facebook.ads.AdView.class, banners.get(1).values().get(0).getClass());
        assertEquals(com.startapp.android.publish.ads.banner.Banner.class, banners.get(2).values().get(0).getClass());
        // Appnext and OutAdMob return null from loadBanner.
        assertNull(banners.get(3));
        assertNull(banners.get(4));
    }

    @Test
    @Config(application = EmptyKeysApp.class)
    public void loadErrorsReachTheListenerAndTheNextBannerFillsTheSlot() {
        // With every load failing, no identity is emitted and each stream completes empty.
        for (TestObserver<AdIdentity> load : loadAll()) {
            load.assertNoValues().assertComplete();
        }
        // One error per network, in load order, carrying the text that LoadError.getMessage gives.
        assertEquals(Arrays.asList("error admob 1", "error facebook 1: Empty placement id", "error startapp Empty app id",
                "error appnext Empty placement id"), events);

        List<TestObserver<View>> banners = bannersOfAll();
        banners.get(0).assertNoValues().assertComplete();
        // Facebook and StartApp hand their view out before it loads; the failure only ends the stream.
        banners.get(1).assertValueCount(1).assertComplete();
        banners.get(2).assertValueCount(1).assertComplete();

        // AdMob's banner stream completes empty, so concatMap moves on and firstElement takes
        // Facebook's view.
        ViewGroup slot = screenBannerSlot();
        assertEquals(1, slot.getChildCount());
        assertEquals(com.facebook.ads.AdView.class, slot.getChildAt(0).getClass());
    }

    @Test
    @Config(application = NoKeysApp.class)
    public void missingKeysGiveNoAdAndNoBanner() {
        List<TestObserver<AdIdentity>> loads = loadAll();
        // AdMob, Facebook and StartApp emit themselves with nothing to show; the others end empty.
        for (int i = 0; i < 3; i++) {
            loads.get(i).assertValue(identities.get(i));
            identities.get(i).show();
        }
        loads.get(3).assertNoValues().assertComplete();
        loads.get(4).assertNoValues().assertComplete();
        idle();
        // Neither the loads nor the shows produced any listener event.
        assertTrue(events.isEmpty());
        for (int i = 0; i < 3; i++) {
            bannersOfAll().get(i).assertNoValues().assertComplete();
        }
        // No banner view arrives, so setBanner never clears or fills the slot.
        assertEquals(0, screenBannerSlot().getChildCount());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenOpensTheTarget() {
        // Creating the screen starts its interstitial load, which sets ADpps.interstitial once
        // AdMob emits.
        Activity screen = Robolectric.buildActivity(InformationeActivity.class).setup().get();
        idle();
        // Events from the load at creation are dropped; only what back triggers is checked.
        events.clear();
        screen.onBackPressed();
        idle();
        // Back showed AdMob's interstitial, and closing it makes AdMob load again.
        assertEquals(Arrays.asList("show admob", "close admob", "loaded admob"), events);
        // InformationeActivity's back leads to the menu, and the screen finishes.
        assertEquals(MenuseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anExceptionCaughtInANetworkReachesTheLogListener() {
        // StartApp's interstitial needs an Activity: the application context fails its cast.
        new StartAppIdentity().load(RuntimeEnvironment.getApplication()).test().assertNoValues().assertComplete();
        // Exactly one exception is reported, and it is the cast failure itself rather than a
        // wrapper.
        assertEquals(1, logged.size());
        assertEquals(ClassCastException.class, logged.get(0).getClass());
    }

    @Test
    public void dialogButtonsRunTheActionOrDismiss() {
        // An array, so the lambda can change the count.
        int[] actions = {0};
        AlertDialog action = new ActionDialog(() -> actions[0]++).show(activity, "Go?");
        action.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, actions[0]);

        MessageDialog messageDialog = new MessageDialog();
        AlertDialog message = messageDialog.show(activity, "Done");
        // Called directly with the negative button, which this dialog lacks; the listener still
        // dismisses it.
        DismissClickListener.create(messageDialog).onClick(message, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(message.isShowing());
    }

    @Test
    @Config(application = LoggingApp.class)
    public void loggingPrintsUnderTheTagNeverWithTheSamePrefixTwiceInARow() {
        // Forty lines give many tag changes in which a repeat would show.
        for (int i = 0; i < 40; i++) {
            Logger.e("line " + i);
        }
        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only tags made of one digit followed by the registered tag, dropping other log
            // output.
            if (item.tag.matches("[0-9]272")) {
                tags.add(item.tag);
            }
        }
        // At least one tagged line per call, since a pretty-formatted message can span several
        // lines.
        assertTrue(tags.size() >= 40);
        for (int i = 1; i < tags.size(); i++) {
            // No two consecutive tagged lines share a tag, so the leading digit changes every
            // time.
            assertNotEquals(tags.get(i - 1), tags.get(i));
        }
    }
}
