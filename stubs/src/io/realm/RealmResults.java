// Stand-in for Realm Java's io.realm.RealmResults: a live view of a query on the in-process store.
// After each commit it is read again from the store, and its listeners run when its objects or
// their fields changed: at once when it belongs to the committing thread (or to a thread without a
// Looper), otherwise on its own thread's Looper, as Realm delivers them.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private static final List<WeakReference<RealmResults<?>>> LIVE = new ArrayList<>();
    private static final OrderedCollectionChangeSet CHANGE_SET = new OrderedCollectionChangeSet() {
    };
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Looper looper = Looper.myLooper();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Object[] items = new Object[0];
    private List<List<Object>> values = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        refresh();
        synchronized (LIVE) {
            LIVE.add(new WeakReference<>(this));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized E get(int location) {
        return (E) items[location];
    }

    @Override
    public synchronized int size() {
        return items.length;
    }

    @Override
    public boolean isValid() {
        return !realm.isClosed();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    // Reads the query again; true when the objects or any of their fields differ from before.
    private synchronized boolean refresh() {
        Object[] found = query.find().toArray();
        List<List<Object>> foundValues = new ArrayList<>();
        boolean changed = found.length != items.length;
        for (int i = 0; i < found.length; i++) {
            foundValues.add(Realm.values(found[i]));
            changed |= i < items.length && found[i] != items[i];
        }
        changed |= !foundValues.equals(values);
        items = found;
        values = foundValues;
        return changed;
    }

    private void deliver() {
        if (refresh() && isValid()) {
            for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this, CHANGE_SET);
            }
        }
    }

    static void afterCommit() {
        List<RealmResults<?>> live = new ArrayList<>();
        synchronized (LIVE) {
            for (Iterator<WeakReference<RealmResults<?>>> it = LIVE.iterator(); it.hasNext(); ) {
                RealmResults<?> results = it.next().get();
                if (results == null) {
                    it.remove();
                } else {
                    live.add(results);
                }
            }
        }
        for (RealmResults<?> results : live) {
            if (results.looper == null || results.looper == Looper.myLooper()) {
                results.deliver();
            } else {
                new Handler(results.looper).post(results::deliver);
            }
        }
    }
}
