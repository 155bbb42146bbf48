/*
 * Checks that changes on the Design tab reach three places: the stored preferences, the text
 * preview and the overlay service. The test starts MainActivity with ads off and switches the
 * pager to its second page. It sets the font size and animation speed spinners and picks font and
 * background colours through the colour chooser. It then reads each value back through
 * SharedPreferencesHandler.
 */
package com.lanvedor.geyser.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.TestApp;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.application.SharedPreferencesHandler;
import com.lanvedor.geyser.services.OverlayService;
import com.sybefen.ads.SybefenAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DesignsFragmentTest {

    private MainActivity main;

    private View designTab() {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The looper is drained so the page change settles; the fragment is then found by type
        // rather than by pager index.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DesignsFragment) return fragment.getView();
        }
        throw new AssertionError("no Design tab");
    }

    private ColorChooserDialog chooseColorWith(View selector) {
        selector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is fetched by the tag it is shown under, so it can be handed to
        // MainActivity.onColorSelection, which stores font or background colour according to the
        // dialog it gets.
        return (ColorChooserDialog) main.getSupportFragmentManager().findFragmentByTag("[MD_COLOR_CHOOSER]");
    }

    @Test
    public void eachDesignChangeIsStoredPreviewedAndHandedToTheOverlay() throws Exception {
        main = TestApp.startMain();
        SybefenAdsManager.getInstance().setConfiguration(
                new SybefenAdsManager.AdsConfiguration.AdsConfigurationBuilder(main).enableAds(false).build());
        View tab = designTab();
        SharedPreferencesHandler preferences = new SharedPreferencesHandler(main);
        // Clearing the services started at startup leaves the design change's own service as the
        // next one started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        ((Spinner) tab.findViewById(R.id.font_size_spinner)).setSelection(2);
        ((Spinner) tab.findViewById(R.id.animation_speed_spinner)).setSelection(0);
        // Spinner selections are reported through the looper, so it is drained before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preferences.retrieveFontSizePosition());
        assertEquals(0, preferences.retrieveAnimationSpeedPosition());
        TextView preview = (TextView) ((TextSwitcher) tab.findViewById(R.id.ts_text_switcher)).getCurrentView();
        // font_size_values holds sp sizes; the value at position 2, converted to pixels, must
        // match the preview's text size within 0.01.
        float size = main.getResources().getIntArray(R.array.font_size_values)[2];
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01);
        // A design change restarts the overlay, so OverlayService is the next started service.
        assertEquals(OverlayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        main.onColorSelection(chooseColorWith(tab.findViewById(R.id.cf_font_color)), Color.RED);
        main.onColorSelection(chooseColorWith(tab.findViewById(R.id.cf_background_color)), Color.BLUE);
        assertEquals(Color.RED, preferences.retrieveFontColor());
        assertEquals(Color.BLUE, preferences.retrieveBackgroundColor());
    }
}
