/*
 * Shows MoreAppsManager's app list in a ListView inside a pull-to-refresh layout. The adapter
 * reads the manager's current list on each call. The manager's load callback, set in
 * onCreateView() and cleared in onDestroyView(), refreshes the rows and stops the spinner. The
 * refresh colors and the click listener can be set before or after the view exists.
 */
package com.sybefen.generics.moreapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sybefen.generics.R;
import com.sybefen.generics.model.AppInfoModel;

/**
 * Lists the kept apps with name and icon; pull-to-refresh fetches the list again, and a tap tells
 * the listener and opens that app's store page.
 */
public class MoreAppsFragmentBase extends Fragment {

    private MoreAppsListener moreAppsListener;
    /**
     * Kept here so colors set before onCreateView() are still applied there.
     */
    @ColorRes private int[] refreshSchemeColors = new int[0];
    private SwipeRefreshLayout refreshLayout;
    private BaseAdapter adapter;

    public void setMoreAppsListener(MoreAppsListener moreAppsListener) {
        this.moreAppsListener = moreAppsListener;
    }

    void setRefreshSchemeColors(@ColorRes int[] colors) {
        refreshSchemeColors = colors;
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(colors);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_apps_fragment, container, false);
        final MoreAppsManager manager = MoreAppsManager.getInstance(getActivity());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.more_apps_refresh);
        refreshLayout.setColorSchemeResources(refreshSchemeColors);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the manager's callback below runs, which also happens
                // after a failed fetch.
                manager.preloadJsonAndImages();
            }
        });

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the manager's list each time, so a list replaced by a fetch is picked up
                // by notifyDataSetChanged() without copying.
                return manager.getApps().size();
            }

            @Override
            public AppInfoModel getItem(int position) {
                return manager.getApps().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and rebinds both name and icon,
                // so nothing is left over from the row's previous item.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.more_apps_item, parent, false);
                ((TextView) row.findViewById(R.id.more_apps_item_name)).setText(getItem(position).getName());
                Glide.with(MoreAppsFragmentBase.this).load(getItem(position).getIconUrl())
                        .into((ImageView) row.findViewById(R.id.more_apps_item_icon));
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.more_apps_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The listener hears of the click before the store page opens.
                AppInfoModel app = (AppInfoModel) adapter.getItem(position);
                if (moreAppsListener != null) {
                    moreAppsListener.onAppClicked(app);
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
        // The manager holds a single callback, so only the fragment whose view was created last
        // gets notified.
        manager.setOnAppsLoaded(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the callback so the long-lived manager no longer holds this fragment's adapter
        // and refresh layout once the view is gone.
        MoreAppsManager.getInstance(getActivity()).setOnAppsLoaded(null);
    }
}
