// Stand-in for the Firebase Realtime Database: the value read at a path.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The value as read: a String, Number, Boolean or JSON object, or null when absent. */
    public Object getValue() {
        return value;
    }
}
