/*
 * Shows the more-apps list inside the base activity. The activity sets itself as the listener for
 * the fragment's app clicks. It logs one content-view event when created and one search event,
 * carrying the package name, for each app tapped.
 */
package com.lanvedor.geyser.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.sybefen.generics.model.AppInfoModel;
import com.sybefen.generics.moreapps.MoreAppsActivityBase;
import com.sybefen.generics.moreapps.MoreAppsFragmentBase;
import com.sybefen.generics.moreapps.MoreAppsListener;
import com.lanvedor.geyser.R;

public class MoreAppsActivity extends MoreAppsActivityBase implements MoreAppsListener {

    @Override
    protected MoreAppsFragmentBase getMoreAppsFragment() {
        return new MoreAppsFragmentBase();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.layout_more_apps;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view and action bar are set up before super.onCreate, so the layout holding
        // R.id.layout_more_apps is already in place when the base class runs.
        setContentView(R.layout.activity_more_apps);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so app clicks in the current fragment are delivered to
        // onAppClicked.
        getCurrentFragment().setMoreAppsListener(this);

        setRefreshSchemeColors(new int[]{
                R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.colorPrimary
        });

        // Add Crashlytics tracking
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName("MoreApps"));
    }

    @Override
    public void onAppClicked(AppInfoModel app) {
        // Add Crashlytics tracking
        Answers.getInstance().logSearch(new SearchEvent().putQuery(app.getPackageName()));

    }

    /**
     * These lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
