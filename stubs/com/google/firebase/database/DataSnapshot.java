// Stand-in for the Firebase Realtime Database: the value read at a path.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        if (value instanceof Number && type == Integer.class) {
            return type.cast(((Number) value).intValue());
        }
        return type.cast(value);
    }
}
