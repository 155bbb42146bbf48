/*
 * Loads and shows interstitial ads for one activity, built through AdManagerBuilder.
 * initializeAds() loads the first interstitial. Each displayInterstitial() call adds clicks to the
 * count shared in SybefenAdsManager, shows the loaded ad once the count and time rules allow, then
 * loads the next one. pauseAds() and destroyAds() stop display without touching the shared count.
 */
package com.sybefen.ads;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The ads of one activity. Interstitials follow the configuration last set on SybefenAdsManager.
 */
public class AdManager {

    private final Activity activity;
    /**
     * Stays 0 unless the builder enabled interstitials, and 0 keeps initializeAds() from creating
     * an ad.
     */
    @StringRes private final int interstitialUnitId;
    private InterstitialAd interstitial;
    private boolean paused;

    private AdManager(Activity activity, @StringRes int interstitialUnitId) {
        this.activity = activity;
        this.interstitialUnitId = interstitialUnitId;
    }

    /**
     * Read on every call, so a configuration replaced later takes effect at once.
     */
    private SybefenAdsManager.AdsConfiguration configuration() {
        return SybefenAdsManager.getInstance().configuration;
    }

    /** Loads an interstitial when ads and interstitials are enabled. */
    public void initializeAds() {
        if (configuration().adsEnabled && configuration().interstitialAdsEnabled && interstitialUnitId != 0) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(interstitialUnitId));
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        AdRequest.Builder request = new AdRequest.Builder();
        for (String device : configuration().testDevices) {
            request.addTestDevice(device);
        }
        interstitial.loadAd(request.build());
    }

    /**
     * Counts that many relevant clicks. Returns true when they called for an interstitial and the
     * loaded one was shown; the next one is then loaded.
     */
    public boolean displayInterstitial(int relevantClicks) {
        SybefenAdsManager manager = SybefenAdsManager.getInstance();
        // Clicks are counted before any check, so they keep adding up while ads are paused or not
        // yet loaded; with 5 needed, calls of 2, 2 and 1 reach 5 on the third.
        manager.clicks += relevantClicks;
        if (!configuration().adsEnabled || !configuration().interstitialAdsEnabled || paused
                || interstitial == null || !interstitial.isLoaded()
                || manager.clicks < manager.clicksNeeded || manager.isTimeProtected()) {
            return false;
        }
        interstitial.show();
        // Resets the shared count and draws a new target before the next ad is requested.
        manager.onInterstitialShown();
        loadInterstitial();
        return true;
    }

    public void pauseAds() {
        paused = true;
    }

    public void resumeAds() {
        paused = false;
    }

    public void destroyAds() {
        interstitial = null;
    }

    public static class AdManagerBuilder {

        private final Activity activity;
        @StringRes private int interstitialUnitId;

        public AdManagerBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdManagerBuilder enableInterstitialsWithUnitId(@StringRes int unitId) {
            interstitialUnitId = unitId;
            return this;
        }

        public AdManager build() {
            return new AdManager(activity, interstitialUnitId);
        }
    }
}
