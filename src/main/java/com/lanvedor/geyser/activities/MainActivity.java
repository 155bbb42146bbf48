/*
 * Hosts the main screen: a navigation drawer, a toolbar, a banner ad, and a tabbed pager with a
 * conversations page and a designs page. Setup happens in onCreateSafeguarded, which binds views,
 * starts ads, wires the drawer toggle, fills the pager, checks the contact-reading permission and
 * calls AppRater.app_launched. Color picks from a ColorChooserDialog arrive here through
 * ColorCallback and are forwarded to the designs page, which this activity keeps a reference to.
 * Drawer items open other screens, start a rating, share a store link, or show a notice. Pressing
 * back closes an open drawer before leaving.
 */
package com.lanvedor.geyser.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.sybefen.ads.AdManager;
import com.sybefen.generics.apprater.AppRater;
import com.sybefen.safeguard.SafeguardedActivity;
import com.lanvedor.geyser.R;
import com.lanvedor.geyser.fragments.ConversationsFragment;
import com.lanvedor.geyser.fragments.DesignsFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends SafeguardedActivity
            implements NavigationView.OnNavigationItemSelectedListener,  ColorChooserDialog.ColorCallback {

    @BindView(R.id.drawer_layout)       DrawerLayout mDrawerLayout;
    @BindView(R.id.activity_main_nav_view)  NavigationView mNavigationView;
    @BindView(R.id.toolbar)   Toolbar mToolbar;
    // Tabs
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.tabs)      TabLayout mTabLayout;
    // Ads
    @BindView(R.id.ads) AdView mAdView;
    /**
     * Created in onCreateSafeguarded and used by the lifecycle methods and
     * onRelevantAdvertisingClick, so those rely on setup having run.
     */
    private AdManager adManager;

    /**
     * Kept so color selections can be passed on. It stays null until setupViewPager has run.
     */
    private DesignsFragment designsFragment;

    public static void shareTextUrl(Context ctx) {
        ApplicationInfo appInfo = ctx.getApplicationContext().getApplicationInfo();
        StringBuilder sb = new StringBuilder();
        sb.append(ctx.getResources().getString(R.string.install));
        sb.append(" ");
        sb.append(ctx.getResources().getString(R.string.app_name));
        sb.append(" ");
        String googleUrlApp =  "https://play.google.com/store/apps/details?id=%s";
        sb.append(String.format(googleUrlApp, appInfo.packageName));

        String urlTxt = sb.toString();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, urlTxt);

        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.share)));
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so a
     * position indexes both. The order of addFragment calls is the tab order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Conversations becomes the first tab and designs the second.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ConversationsFragment(), getString(R.string.tabhost_tab_conversations));

        designsFragment = new DesignsFragment();
        adapter.addFragment(designsFragment, getString(R.string.tabhost_tab_design));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Guards against callbacks that arrive before setupViewPager has created the designs page.
        if(designsFragment != null){
            designsFragment.onColorSelection(dialog, selectedColor);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreateSafeguarded(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity__main);
        ButterKnife.bind(this);

        // Setup navigation view
        mNavigationView = (NavigationView) findViewById(R.id.activity_main_nav_view);
        // Without this listener, drawer taps never reach onNavigationItemSelected.
        mNavigationView.setNavigationItemSelectedListener(this);

        // Init Ads
        adManager = new AdManager.AdManagerBuilder(this)
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID)
                .build();
        adManager.initializeAds();
        // Load Ad
        mAdView.loadAd(new AdRequest.Builder().build());

        setSupportActionBar(mToolbar);
        // The toolbar becomes the action bar, with its title text hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                mToolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();

        setupViewPager(mViewPager);
        // Tabs read their titles from the adapter's getPageTitle, so this must come after
        // setupViewPager has set the adapter.
        mTabLayout.setupWithViewPager(mViewPager);

        // Contact reading permission
        DialogOnDeniedPermissionListener dialogOnDeniedPermissionListener =
                DialogOnDeniedPermissionListener.Builder
                        .withContext(this)
                        .withTitle(getString(R.string.contact_permission))
                        .withMessage(getString(R.string.read_contacts_permission))
                        .withButtonText(android.R.string.ok)
                        .withIcon(R.mipmap.ic_launcher)
                        .build();
        // A new check starts only when no Dexter request is already running. A denial shows the
        // dialog built above.
        if (! Dexter.isRequestOngoing()) {
            Dexter.checkPermission(dialogOnDeniedPermissionListener, Manifest.permission.READ_CONTACTS);
        }

        // Application Rate
        AppRater.app_launched(this);
    }

    /**
     * Releases the ads created during setup.
     */
    @Override
    protected void onDestroySafeguarded() {
        adManager.destroyAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAds();
    }

    /**
     * Public so other code can trigger an interstitial. It returns what displayInterstitial
     * reports, using the same argument as ConversationInfoActivity.
     */
    public boolean onRelevantAdvertisingClick(){
        return adManager.displayInterstitial(1);
    }

    /**
     * Every item id, including unknown ones, returns true and closes the drawer. Only the four
     * listed ids do anything more.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_more_apps:
                startActivity(new Intent(this, MoreAppsActivity.class));
                break;
            case R.id.nav_rate:
                AppRater.rateNow(this);
                break;
            case R.id.nav_share_app:
                // The share is logged with Answers before the chooser opens.
                Answers.getInstance().logShare(new ShareEvent()
                        .putMethod("Nav-Share")
                        .putContentType("google-play-url"));
                shareTextUrl(this);
                break;
            case R.id.nav_preferences:
                // Preferences only shows a toast.
                Toast.makeText(this, R.string.coming_soon, Toast.LENGTH_SHORT).show();
                break;
        }

        //close navigation drawer
        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up by id again rather than using the bound field. The null check guards
        // that lookup.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
