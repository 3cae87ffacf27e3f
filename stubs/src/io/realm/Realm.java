// Stand-in for Realm Java's io.realm.Realm: an in-process store, one list of objects per class,
// kept for the life of the process and shared by every Realm instance. As in Realm, a thread's
// getDefaultInstance calls share one instance, closed by the last close.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ThreadLocal<Realm> INSTANCE = new ThreadLocal<>();
    private int references;

    private Realm() {
    }

    public static void init(Context context) {
        // Nothing to open: the store lives in this process's memory.
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // Every configuration names the same in-process store.
    }

    public static Realm getDefaultInstance() {
        Realm realm = INSTANCE.get();
        if (realm == null || realm.isClosed()) {
            realm = new Realm();
            INSTANCE.set(realm);
        }
        realm.references++;
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // One write transaction at a time, across all threads.
    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
        RealmResults.afterCommit();
    }

    public void insert(RealmObject object) {
        copyToRealm(object);
    }

    // Stores a copy; the copy is the managed object that queries return.
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            synchronized (STORE) {
                STORE.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(copy);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isClosed() {
        return references <= 0;
    }

    public void close() {
        references--;
    }

    static List<Object> objects(Class<?> clazz) {
        synchronized (STORE) {
            List<Object> stored = STORE.get(clazz);
            return stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        }
    }

    static void delete(RealmObject object) {
        synchronized (STORE) {
            List<Object> stored = STORE.get(object.getClass());
            for (int i = 0; stored != null && i < stored.size(); i++) {
                if (stored.get(i) == object) {
                    stored.remove(i);
                    return;
                }
            }
        }
    }

    // The persisted fields of a model class: its own and its superclasses' up to RealmObject.
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static List<Object> values(Object object) {
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : fields(object.getClass())) {
                values.add(field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
