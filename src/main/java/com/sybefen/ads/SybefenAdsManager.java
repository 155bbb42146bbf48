/*
 * Keeps one process-wide instance, created by init(), that holds the current AdsConfiguration and
 * the interstitial counters that each AdManager reads and updates. setConfiguration() has to run
 * before an AdManager reads the configuration, since it starts null. After each shown
 * interstitial, onInterstitialShown() resets the clicks, stamps the time and draws the next click
 * target from the same configuration.
 */
package com.sybefen.ads;

import android.content.Context;
import android.os.SystemClock;

import java.util.Random;

import timber.log.Timber;

/**
 * Holds the ads configuration in force and the interstitial state that every AdManager of the app
 * shares: relevant clicks since the last interstitial, the clicks needed for the next one and when
 * the last one was shown.
 */
public class SybefenAdsManager {

    private static SybefenAdsManager instance;

    private final Random random = new Random();
    AdsConfiguration configuration;
    int clicks;
    int clicksNeeded;
    /** 0 while no interstitial has been shown. */
    long lastShownAt;

    public static void init(Context context, String appId) {
        Timber.d("Ads initialized for %s", appId);
        // Each call replaces the instance, dropping any configuration and counters held so far;
        // the app id is only logged.
        instance = new SybefenAdsManager();
    }

    public static SybefenAdsManager getInstance() {
        return instance;
    }

    /** Replaces the configuration; the next interstitial follows the new one. */
    public void setConfiguration(AdsConfiguration configuration) {
        this.configuration = configuration;
        // Random mode draws from min to max inclusive: with 3 and 6, nextInt(4) yields 0 to 3, so
        // 3 to 6 clicks. A max below min makes the bound zero or negative, and nextInt throws.
        clicksNeeded = configuration.randomMode
                ? configuration.randomMin + random.nextInt(configuration.randomMax - configuration.randomMin + 1)
                : configuration.showInterstitialsEvery;
    }

    boolean isTimeProtected() {
        // Blocks only after a first interstitial. The seconds are multiplied as long, so 30 gives
        // 30000 ms, measured on the elapsed-realtime clock, which keeps counting in deep sleep.
        return configuration.timeProtection && lastShownAt != 0
                && SystemClock.elapsedRealtime() - lastShownAt < configuration.timeProtectionSeconds * 1000L;
    }

    void onInterstitialShown() {
        clicks = 0;
        lastShownAt = SystemClock.elapsedRealtime();
        // Reapplying the same configuration is what draws a fresh random target after each show.
        setConfiguration(configuration);
    }

    public static class AdsConfiguration {

        boolean adsEnabled;
        boolean nativeAdsEnabled;
        boolean interstitialAdsEnabled;
        int showInterstitialsEvery;
        boolean randomMode;
        int randomMin;
        int randomMax;
        boolean timeProtection;
        int timeProtectionSeconds;
        /**
         * Defaults to empty so the loop in AdManager runs zero times when no test devices are set.
         */
        String[] testDevices = new String[0];

        public static class AdsConfigurationBuilder {

            private final AdsConfiguration configuration = new AdsConfiguration();

            public AdsConfigurationBuilder(Context context) {
            }

            public AdsConfigurationBuilder enableAds(boolean enabled) {
                configuration.adsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder enableNativeAds(boolean enabled) {
                configuration.nativeAdsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder enableInterstitialAds(boolean enabled) {
                configuration.interstitialAdsEnabled = enabled;
                return this;
            }

            public AdsConfigurationBuilder showInterstitialsEvery(int clicks) {
                configuration.showInterstitialsEvery = clicks;
                return this;
            }

            /** With random mode on, each interstitial waits for a count drawn between min and max. */
            public AdsConfigurationBuilder enableRandomModeBetween(boolean enabled, int min, int max) {
                configuration.randomMode = enabled;
                configuration.randomMin = min;
                configuration.randomMax = max;
                return this;
            }

            public AdsConfigurationBuilder enableTimeProtection(boolean enabled, int seconds) {
                configuration.timeProtection = enabled;
                configuration.timeProtectionSeconds = seconds;
                return this;
            }

            public AdsConfigurationBuilder addTestDevices(String[] devices) {
                configuration.testDevices = devices;
                return this;
            }

            /**
             * Returns the builder's own instance, so later setter calls on the builder still
             * change a configuration already built.
             */
            public AdsConfiguration build() {
                return configuration;
            }
        }
    }
}
