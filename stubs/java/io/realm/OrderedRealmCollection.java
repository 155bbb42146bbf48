/*
 * Stand-in for Realm's OrderedRealmCollection: see Realm.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
