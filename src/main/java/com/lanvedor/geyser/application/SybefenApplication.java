package com.lanvedor.geyser.application;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.SybefenAdsManager;
import com.sybefen.fcm.SybefenFCMManager;
import com.sybefen.generics.moreapps.MoreAppsManager;
import com.sybefen.safeguard.SafeguardManager;
import com.lanvedor.geyser.R;

import timber.log.Timber;

/**
 * Base application that sets up Remote Config, Safeguard, more-apps data, FCM and ads at process
 * start.
 */
public class SybefenApplication extends Application {

    /**
     * Assigned in onCreate. Every method here reads it and assumes onCreate has already run.
     */
    protected static FirebaseRemoteConfig sFirebaseRemoteConfig;

    /**
     * Set the default values to FirebaseRemoteConfig
     *
     */
    protected void initializeRemoteConfigDefaults() {
        // Set default Remote Config parameter values. An app uses the in-app default values, and
        // when you need to adjust those defaults, you set an updated value for only the values you
        // want to change in the Firebase console.
        sFirebaseRemoteConfig.setDefaults(R.xml.remote_defaults);
    }

    /**
     * Fetches firebase remote config and sets up the ads again once the fetch succeeds.
     */
    protected void firebaseAdsInitialization() {

        // On success, the fetched values are activated and the ads configuration is rebuilt. On
        // failure nothing changes, and ads keep the currently active values.
        sFirebaseRemoteConfig.fetch().addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Must come before setUpAds, or the ads would be built from the old
                            // values.
                            sFirebaseRemoteConfig.activateFetched();
                            setUpAds();
                        }
                    }
                });
    }

    /**
     * Setup Ads configuration
     *
     */
    protected void setUpAds() {
        // To configure the Sybefen Ads behaviour
        SybefenAdsManager.AdsConfiguration config = new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(this)
                .enableAds(sFirebaseRemoteConfig.getBoolean("ads_enabled"))
                .enableNativeAds(sFirebaseRemoteConfig.getBoolean("ads_natives_enabled"))
                .enableInterstitialAds(sFirebaseRemoteConfig.getBoolean("ads_interstitials_enabled"))
                .showInterstitialsEvery((int) sFirebaseRemoteConfig.getLong("ads_show_interstitial_every"))
                .enableRandomModeBetween(
                        sFirebaseRemoteConfig.getBoolean("ads_interstitial_random_mode"),
                        (int) sFirebaseRemoteConfig.getLong("ads_interstitial_random_min"),
                        (int) sFirebaseRemoteConfig.getLong("ads_interstitial_random_max"))
                .enableTimeProtection(
                        sFirebaseRemoteConfig.getBoolean("ads_time_protection_enabled"),
                        (int) sFirebaseRemoteConfig.getLong("ads_time_protection_seconds"))
                .addTestDevices(getResources().getStringArray(R.array.test_devices))
                .build();
        // Replaces the whole configuration. The long values are narrowed to int, so anything
        // outside the int range wraps.
        SybefenAdsManager.getInstance().setConfiguration(config);
    }
    /**
     * At startup, ads are configured from defaults or the last activated fetch. Once the new fetch
     * succeeds, they are configured again.
     */
    protected void initializeSybefenAds() {
        // Ads initialization
        Timber.d("Default initialization : Ads");
        // The manager is initialised with the app id before setUpAds hands it a configuration.
        SybefenAdsManager.init(this, getString(R.string.APP_ID));
        // Ads configurations
        setUpAds();
        firebaseAdsInitialization();
    }

    protected void initializeSybefenFCM() {
        // Sybefen FCM Initialization
        Timber.d("Default initialization : FCM");
        SybefenFCMManager.getInstance(this).init();
    }

    void initializeGenerics() {
        // Generics
        Timber.d("Default initialization : Generics");
        MoreAppsManager.getInstance(this).preloadJsonAndImages(); // Metadata gathering method for more apps
    }

    private void initializeSafeguard() {
        // Safeguard
        Timber.d("Default initialization : Safeguard");
        SafeguardManager.getInstance().init(this);
    }
    /**
     * Override onCreate and implement initialization methods for all the base sybefen components.
     *
     */
    @Override
    public void onCreate() {
        // Order matters here. Defaults are set, and values from an earlier fetch are activated,
        // before any initializer reads Remote Config.
        super.onCreate();

        // Obtain the FirebaseRemoteConfig instance.
        sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Initialize Firebase Remote Config.
        initializeRemoteConfigDefaults();

        // Activate previously fetched config values
        sFirebaseRemoteConfig.activateFetched();

        // Initialize Safeguard
        initializeSafeguard();

        // Initialize generics
        initializeGenerics();

        // Initialize Sybefen FCM
        initializeSybefenFCM();

        // Initialize ads manager
        initializeSybefenAds();

        // Load the latest Firebase server configurations for all the settings.
        sFirebaseRemoteConfig.fetch();
    }
}
