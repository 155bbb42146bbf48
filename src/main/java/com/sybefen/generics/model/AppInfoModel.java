/*
 * Immutable holder of one listed app's package name, display name and icon URL, as parsed from the
 * fetched JSON list.
 */
package com.sybefen.generics.model;

/**
 * One app of the maker's list.
 */
public class AppInfoModel {

    private final String packageName;
    private final String name;
    private final String iconUrl;

    public AppInfoModel(String packageName, String name, String iconUrl) {
        this.packageName = packageName;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
