package com.lanvedor.geyser.application;

import com.google.firebase.FirebaseApp;
import com.karumi.dexter.Dexter;

/**
 * Geyser's application: what its libraries need before SybefenApplication's start and the first
 * screen.
 */
public class GeyserApplication extends SybefenApplication {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        Dexter.initialize(this);
        super.onCreate();
    }
}
