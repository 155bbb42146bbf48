/*
 * Stand-in for Realm (io.realm), which can't run on a JVM here: an in-memory store shared by every
 * getDefaultInstance() of the process, with only the members that Geyser calls.
 */
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final List<RealmObject> objects = new ArrayList<>();
    /** Run after every transaction, as Realm's change listeners are. */
    static final List<Runnable> changeListeners = new ArrayList<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        objects.add(object);
        return object;
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        for (Runnable listener : new ArrayList<>(changeListeners)) {
            listener.run();
        }
    }

    /** Every instance shares the one store, so there is nothing to release. */
    @Override
    public void close() {
    }
}
