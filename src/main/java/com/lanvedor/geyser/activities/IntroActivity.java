package com.lanvedor.geyser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.lanvedor.geyser.fragments.NotificationPermissionsFragment;
import com.lanvedor.geyser.fragments.OverlayPermissionsFragment;
import com.lanvedor.geyser.utils.PermissionsChecker;

/**
 * The launcher: asks for the two permissions on intro slides, then opens MainActivity. Once both
 * are granted it opens MainActivity at once.
 */
public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slides are added even when the intro is skipped: AppIntro shows its first slide
        // after onCreate.
        addSlide(NotificationPermissionsFragment.newInstance());
        addSlide(OverlayPermissionsFragment.newInstance());
        setColorTransitionsEnabled(true);
        showSkipButton(false);
        PermissionsChecker permissionsChecker = new PermissionsChecker(this);
        if (permissionsChecker.isNotificationPermissionGranted() && permissionsChecker.isOverlayPermissionGranted()) {
            openMain();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
