/*
 * Shows the stored conversations in a list with the highest id first, and opens the detail screen
 * for a tapped row unless the host activity takes the click. onCreateView inflates the layout and
 * binds the recycler, and onStart opens a Realm, builds the adapter over a sorted query and sets
 * up the recycler. onDestroyView releases the view bindings, while the adapter and Realm live on
 * until onDestroy. The Realm must stay open while the adapter reads its query results, so it is
 * closed only when the fragment itself is destroyed.
 */
package com.lanvedor.geyser.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvedor.geyser.R;
import com.lanvedor.geyser.activities.ConversationInfoActivity;
import com.lanvedor.geyser.activities.MainActivity;
import com.lanvedor.geyser.adapters.ConversationAdapter;
import com.lanvedor.geyser.application.GeyserConstants;
import com.lanvedor.geyser.persistence.model.RealmConversation;
import com.lanvedor.geyser.utils.DividerItemDecoration;
import com.lanvedor.geyser.utils.VerticalSpaceItemDecoration;

import io.realm.Realm;
import io.realm.Sort;

import timber.log.Timber;

/**
 * This class implements the conversations recyclerview
 */

public class ConversationsFragment extends Fragment {

    /**
     * Set by ButterKnife in onCreateView and cleared again by unbind in onDestroyView, so it is
     * valid only while a view exists.
     */
    @BindView(R.id.recycler) RecyclerView mRecyclerView;
    private ConversationAdapter conversationAdapter;
    private Realm realm;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView uses it to null the bound view field.
     */
    private Unbinder unbinder;

    public ConversationsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.d("Create view conversations fragment");
        View view = inflater.inflate(R.layout.fragment__conversations, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("Start conversations fragment");
        // Only the first start opens the Realm and builds the adapter. Later starts keep both, and
        // a recycler that already has the adapter keeps its decorations.
        if (conversationAdapter == null) {
            realm = Realm.getDefaultInstance();
            // Results are sorted by "mId" descending, so conversations with ids 3, 1 and 2 appear
            // as 3, 2, 1.
            conversationAdapter = new ConversationAdapter(getContext(), realm.where(RealmConversation.class).findAllSorted("mId", Sort.DESCENDING), new ConversationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RealmConversation realmConversation) {
                    // The host must be MainActivity or the cast throws; when
                    // onRelevantAdvertisingClick returns true the tap opens nothing.
                    if(!((MainActivity)getActivity()).onRelevantAdvertisingClick()) {
                        Intent intent = new Intent(getActivity(), ConversationInfoActivity.class);
                        // With CLEAR_TOP, an existing ConversationInfoActivity in the task is
                        // brought forward with the activities above it removed, instead of a new
                        // copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Only the conversation id is passed, under KEY_CONVERSATION_ID.
                        intent.putExtra(GeyserConstants.KEY_CONVERSATION_ID, realmConversation.getId());
                        startActivity(intent);
                    }
                }
            });
        }
        // A view created again, e.g. after the fragment was detached and attached, gets a new
        // recycler that still needs the layout manager, adapter and decorations.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(conversationAdapter);
            // Tells the recycler that content changes never resize it, so it can skip a layout
            // pass.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),R.drawable.recycler_divider));
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("Stop conversations fragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mRecyclerView so the destroyed view is not held; the adapter keeps its data, and
        // the next onStart puts it on the new recycler.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened on the first onStart.
        realm.close();
        Timber.d("Realm in ConversationFragment is closed");
    }
}
