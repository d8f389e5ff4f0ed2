// A small in-memory stand-in for Realm's class of this name.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /** Set on a managed object's list: add then stores a managed copy, as Realm does. */
    Realm realm;

    @Override
    @SuppressWarnings("unchecked")
    public boolean add(E e) {
        return super.add(realm != null && e instanceof RealmObject ? (E) realm.copyToRealm((RealmObject) e) : e);
    }
}
