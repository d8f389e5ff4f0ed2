// A small in-memory stand-in for Realm's class of this name.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String key;

    private RealmConfiguration(String key) {
        this.key = key;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            // Nothing is ever written to this path; it only keys the shared in-memory store,
            // unlike Realm, which keeps a file there.
            return new RealmConfiguration(new File(Realm.filesDir, name).getPath());
        }
    }
}
