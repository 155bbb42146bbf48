/*
 * Subclasses supply the fragment and the container id; onCreate() puts the fragment there with a
 * replace transaction and keeps a reference for later access.
 */
package com.sybefen.generics.moreapps;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that shows the maker's app list in a container of its own layout.
 */
public abstract class MoreAppsActivityBase extends AppCompatActivity {

    private MoreAppsFragmentBase fragment;

    protected abstract MoreAppsFragmentBase getMoreAppsFragment();

    @IdRes
    protected abstract int getFragmentContainerId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is made on every onCreate, recreation included, and replace() swaps out
        // any fragment already in the container.
        fragment = getMoreAppsFragment();
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment).commit();
    }

    protected MoreAppsFragmentBase getCurrentFragment() {
        return fragment;
    }

    /**
     * Works only after onCreate(), once the fragment exists.
     */
    protected void setRefreshSchemeColors(@ColorRes int[] colors) {
        fragment.setRefreshSchemeColors(colors);
    }
}
