// A small in-memory stand-in for Realm's class of this name.
package io.realm;

public abstract class RealmObject {
    /** The Realm managing this object, or null while unmanaged. */
    Realm realm;
}
