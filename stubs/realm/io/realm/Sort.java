// A small in-memory stand-in for Realm's class of this name.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
