/*
 * Stand-in for Realm's RealmRecyclerViewAdapter: see Realm. With autoUpdate it refreshes after
 * every transaction.
 */
package io.realm;

import android.support.v7.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final OrderedRealmCollection<T> data;

    /**
     * updateOnModification is ignored here, while Realm uses it to decide whether edits to
     * existing rows notify.
     */
    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate, boolean updateOnModification) {
        this.data = data;
        if (autoUpdate) {
            Realm.changeListeners.add(this::notifyDataSetChanged);
        }
    }

    public OrderedRealmCollection<T> getData() {
        return data;
    }
}
