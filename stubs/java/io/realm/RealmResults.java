/*
 * Stand-in for Realm's RealmResults: see Realm. Live: each read runs its query again.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.run().get(location);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    /**
     * A non-numeric field throws ClassCastException here, where Realm throws
     * IllegalArgumentException.
     */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : query.run()) {
            Number value = (Number) RealmQuery.read(object, fieldName);
            if (max == null || RealmQuery.compare(value, max) > 0) max = value;
        }
        return max;
    }
}
