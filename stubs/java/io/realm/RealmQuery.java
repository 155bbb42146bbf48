/*
 * Stand-in for Realm's RealmQuery: see Realm. Fields are matched by their declared names.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Unlike Realm, where sorting belongs only to the returned results, this stub stores the sort
     * on the query itself, so a later findFirst on the same query also comes back sorted.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort order) {
        sortField = fieldName;
        sortOrder = order;
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Evaluated again on each call, which keeps RealmResults live. */
    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.objects) {
            if (!clazz.isInstance(object)) continue;
            boolean matches = true;
            for (Object[] condition : conditions) {
                matches &= Objects.equals(read(object, (String) condition[0]), condition[1]);
            }
            if (matches) found.add((E) object);
        }
        if (sortField != null) {
            Comparator<E> byField = (a, b) -> compare(read(a, sortField), read(b, sortField));
            Collections.sort(found, sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        return ((Comparable<Object>) a).compareTo(b);
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }
}
