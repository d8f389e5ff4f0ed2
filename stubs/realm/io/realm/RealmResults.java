// A small in-memory stand-in for Realm's class of this name.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    /**
     * A plain copied list that can be changed and never updates, unlike Realm's live, read-only
     * results.
     */
    RealmResults(Collection<E> items) {
        super(items);
    }
}
