/*
 * Stand-in for Realm's RealmObject: see Realm.
 */
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.objects.removeIf(object -> object == this);
    }
}
