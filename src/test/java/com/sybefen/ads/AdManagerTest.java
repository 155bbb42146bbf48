/*
 * Checks when AdManager shows an interstitial under the configuration held by the
 * SybefenAdsManager singleton. It covers the defaults set at startup, a fixed or random click
 * count, time protection, and the cases where nothing may show. Each test builds a configuration
 * from a freshly set-up Activity, installs it on the singleton, then builds and initialises an
 * AdManager for that same Activity. Each displayInterstitial call counts as one click.
 */
package com.sybefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvedor.geyser.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;

    /**
     * Each call sets up a new Activity and stores it in the activity field, which loadedAdManager
     * then uses, so builder() must be called first.
     */
    private SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder builder() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(activity).enableAds(true).enableInterstitialAds(true);
    }

    private AdManager loadedAdManager(SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder configuration) {
        // The configuration is installed before the manager is built. Without the initializeAds
        // call below, as notLoaded shows, no interstitial is displayed.
        SybefenAdsManager.getInstance().setConfiguration(configuration.build());
        AdManager adManager = new AdManager.AdManagerBuilder(activity).enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID).build();
        adManager.initializeAds();
        return adManager;
    }

    /** The clicks it takes until an interstitial shows, up to a limit. */
    private static int clicksToInterstitial(AdManager adManager, int limit) {
        // Clicks from 1 up to the limit and returns the first click on which displayInterstitial
        // gives true, or -1 if none does. For example, with every 3 and a fresh count, clicks 1
        // and 2 give false and click 3 gives true, so the result is 3.
        for (int clicks = 1; clicks <= limit; clicks++) {
            if (adManager.displayInterstitial(1)) return clicks;
        }
        return -1;
    }

    @Test
    public void theStartConfiguresAdsFromTheDefaultsAndAgainAfterTheFetch() {
        // Read before the main looper runs, so this is the configuration built from the defaults
        // at startup.
        SybefenAdsManager.AdsConfiguration defaults = SybefenAdsManager.getInstance().configuration;
        assertTrue(defaults.adsEnabled && defaults.interstitialAdsEnabled && !defaults.nativeAdsEnabled);
        assertEquals(5, defaults.showInterstitialsEvery);
        assertFalse(defaults.randomMode);
        assertEquals(4, defaults.randomMin);
        assertEquals(8, defaults.randomMax);
        assertTrue(defaults.timeProtection);
        assertEquals(60, defaults.timeProtectionSeconds);
        // Running the pending main-looper work completes the fetch. Afterwards the singleton holds
        // a different configuration object, whatever its values.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(defaults, SybefenAdsManager.getInstance().configuration);
    }

    @Test
    public void interstitialsShowEveryNClicksOrAfterARandomCountAndFollowTheLatestConfiguration() {
        AdManager adManager = loadedAdManager(builder().showInterstitialsEvery(3));
        // The third click shows, and the count then starts over, so the next interstitial again
        // needs three clicks.
        assertEquals(3, clicksToInterstitial(adManager, 10));
        assertEquals(3, clicksToInterstitial(adManager, 10));

        // Click 1 of a new round under every 3 does not show. Switching the singleton to every 2
        // makes the next click show at once, so the manager reads the latest configuration on each
        // click.
        assertFalse(adManager.displayInterstitial(1));
        SybefenAdsManager.getInstance().setConfiguration(builder().showInterstitialsEvery(2).build());
        assertTrue(adManager.displayInterstitial(1));

        // In random mode between 2 and 4, each of the 20 rounds must end on a click from 2 through
        // 4 inclusive.
        SybefenAdsManager.getInstance().setConfiguration(builder().enableRandomModeBetween(true, 2, 4).build());
        for (int round = 0; round < 20; round++) {
            int clicks = clicksToInterstitial(adManager, 10);
            assertTrue("after " + clicks, clicks >= 2 && clicks <= 4);
        }
    }

    @Test
    public void timeProtectionHoldsTheNextInterstitialBack() {
        // Every click would show, but once one has shown the next is held back for 60 seconds;
        // advancing the system clock by 61 s lets it through.
        AdManager adManager = loadedAdManager(builder().showInterstitialsEvery(1).enableTimeProtection(true, 60));
        assertTrue(adManager.displayInterstitial(1));
        assertFalse(adManager.displayInterstitial(1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(adManager.displayInterstitial(1));
    }

    @Test
    public void noInterstitialWhileAdsOrInterstitialsAreOffNothingIsLoadedOrTheActivityIsPaused() {
        // With ads off or interstitials off, none of three clicks shows, even under every 1.
        assertEquals(-1, clicksToInterstitial(loadedAdManager(builder().enableAds(false).showInterstitialsEvery(1)), 3));
        assertEquals(-1, clicksToInterstitial(loadedAdManager(builder().enableInterstitialAds(false).showInterstitialsEvery(1)), 3));

        SybefenAdsManager.getInstance().setConfiguration(builder().showInterstitialsEvery(1).build());
        // Built but never initialised, so it displays nothing.
        AdManager notLoaded = new AdManager.AdManagerBuilder(activity).enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID).build();
        assertFalse(notLoaded.displayInterstitial(1));

        AdManager adManager = loadedAdManager(builder().showInterstitialsEvery(1));
        // While ads are paused nothing shows; after resuming, the next click shows again.
        adManager.pauseAds();
        assertFalse(adManager.displayInterstitial(1));
        adManager.resumeAds();
        assertTrue(adManager.displayInterstitial(1));
    }
}
