// Stand-in for Realm Java's io.realm.RealmObject: the base of stored model classes.
package io.realm;

public abstract class RealmObject {
    private boolean deleted;

    public final void deleteFromRealm() {
        Realm.delete(this);
        deleted = true;
    }

    public final boolean isValid() {
        return !deleted;
    }
}
