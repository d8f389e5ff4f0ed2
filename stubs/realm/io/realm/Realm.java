// A small in-memory stand-in for Realm's class of this name.
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    static File filesDir;
    private final Map<Class<?>, List<Object>> store;

    private Realm(Map<Class<?>, List<Object>> store) {
        this.store = store;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        Map<Class<?>, List<Object>> store = STORES.get(defaultConfiguration.key);
        if (store == null) {
            STORES.put(defaultConfiguration.key, store = new HashMap<>());
        }
        return new Realm(store);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) (List<?>) list(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return store(clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        return object.realm != null ? object : store((Class<E>) object.getClass(), object);
    }

    /** Nothing to release: the data stays in memory for the next getDefaultInstance. */
    public void close() {
    }

    /**
     * Empty here, as is commitTransaction, so writes need no transaction in this stub. In Realm
     * this opens a write transaction, and createObject, copyToRealm or deleteAll outside one
     * throw.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void deleteAll() {
        store.clear();
    }

    public boolean isEmpty() {
        for (List<Object> objects : store.values()) {
            if (!objects.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Stores a new managed clazz with from's fields (if given); its lists store copies of what they get. */
    private <E extends RealmObject> E store(Class<E> clazz, E from) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            for (Field f : fields(clazz)) {
                Object value = f.get(from != null ? from : object);
                if (f.getType() == RealmList.class) {
                    RealmList<Object> managed = new RealmList<>();
                    managed.realm = this;
                    if (value != null) {
                        for (Object e : (List<?>) value) {
                            managed.add(e);
                        }
                    }
                    value = managed;
                }
                f.set(object, value);
            }
            list(clazz).add(object);
            return object;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<Object> list(Class<?> clazz) {
        List<Object> objects = store.get(clazz);
        if (objects == null) {
            store.put(clazz, objects = new ArrayList<>());
        }
        return objects;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Object value(Object object, String field) {
        try {
            for (Field f : fields(object.getClass())) {
                if (f.getName().equals(field)) {
                    return f.get(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("Invalid field name: " + field);
    }
}
