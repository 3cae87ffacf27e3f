// Stand-in for Realm Java's io.realm.RealmQuery: equality conditions on field names, checked by
// reflection against the in-process store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Unlike Realm, the stub does not check the field's type or whether the Realm is closed, so a
     * value of another type just matches nothing.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                fields.add(field);
                values.add(value);
                return this;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    @SuppressWarnings("unchecked")
    List<E> find() {
        List<E> found = new ArrayList<>();
        try {
            for (Object object : Realm.objects(clazz)) {
                boolean matches = true;
                for (int i = 0; matches && i < fields.size(); i++) {
                    matches = Objects.equals(fields.get(i).get(object), values.get(i));
                }
                if (matches) {
                    found.add((E) object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
