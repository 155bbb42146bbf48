/*
 * Keeps one instance per process that holds the app list and a single load callback.
 * preloadJsonAndImages() fetches on a new thread. It then posts to the main thread, where it swaps
 * in the parsed list, starts icon preloads and runs the callback, so the list is replaced on the
 * main thread.
 */
package com.sybefen.generics.moreapps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.sybefen.generics.R;
import com.sybefen.generics.model.AppInfoModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the maker's app list (a JSON array of packageName, name and iconUrl) from the URL in
 * R.string.more_apps_url, keeps the last list and preloads the icons.
 */
public class MoreAppsManager {

    private static MoreAppsManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<AppInfoModel> apps = new ArrayList<>();
    private Runnable onAppsLoaded;

    private MoreAppsManager(Context context) {
        // Keeps the application context so the singleton holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MoreAppsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MoreAppsManager(context);
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy; a successful fetch replaces it whole.
     */
    List<AppInfoModel> getApps() {
        return apps;
    }

    /** Run on the main thread after each fetch, whether it succeeded or not. */
    void setOnAppsLoaded(Runnable onAppsLoaded) {
        this.onAppsLoaded = onAppsLoaded;
    }

    /** Fetches in the background; a failed fetch keeps the last list. */
    public void preloadJsonAndImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfoModel> fetched = fetch();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // null marks a failed fetch, so the old list stays and only the callback
                        // runs.
                        if (fetched != null) {
                            apps = fetched;
                            for (AppInfoModel app : apps) {
                                Glide.with(context).load(app.getIconUrl()).preload();
                            }
                        }
                        if (onAppsLoaded != null) {
                            onAppsLoaded.run();
                        }
                    }
                });
            }
        }).start();
    }

    private List<AppInfoModel> fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.more_apps_url)).openConnection();
            // Connecting and reading each time out after 5000 ms, and a timeout counts as a failed
            // fetch.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes the whole body one token; an empty body makes next()
                // throw, which also ends as null.
                JSONArray json = new JSONArray(scanner.useDelimiter("\\A").next());
                List<AppInfoModel> fetched = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject app = json.getJSONObject(i);
                    // A missing key in any entry throws, so one bad entry fails the whole list
                    // rather than being skipped.
                    fetched.add(new AppInfoModel(app.getString("packageName"), app.getString("name"), app.getString("iconUrl")));
                }
                return fetched;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Timber.w(e, "More apps list not fetched");
            return null;
        }
    }
}
