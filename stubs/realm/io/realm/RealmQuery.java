// A small in-memory stand-in for Realm's class of this name.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> items;
    private String sortField;
    private Sort sortOrder;

    /**
     * The items are copied when the query is made, so objects stored afterwards are never found.
     * This is unlike Realm, which evaluates the query at findAll and returns results that update
     * live.
     */
    RealmQuery(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return keep(field, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return keep(field, value, 1, true);
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return keep(field, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return keep(field, value, -1, true);
    }

    public RealmQuery<E> equalTo(String field, boolean value) {
        return keep(field, value, 0, true);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(items);
        if (sortField != null) {
            Collections.sort(results, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    int c = RealmQuery.compare(a, sortField, Realm.value(b, sortField));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return results;
    }

    /** Keeps the items whose field compares to value with the given sign (or equal, if orEqual). */
    private RealmQuery<E> keep(String field, Object value, int sign, boolean orEqual) {
        for (Iterator<E> it = items.iterator(); it.hasNext(); ) {
            int c = Integer.signum(compare(it.next(), field, value));
            if (c != sign && !(orEqual && c == 0)) {
                it.remove();
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object object, String field, Object value) {
        return ((Comparable<Object>) Realm.value(object, field)).compareTo(value);
    }
}
