// Stand-in for the Firebase Realtime Database: addListenerForSingleValueEvent delivers the value at
// this path once, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final Object value;

    DatabaseReference(Object value) {
        this.value = value;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
