// Stand-in for the Firebase Realtime Database: b(listener) delivers the value at this path once,
// on the main thread, as the app's single-value read does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final Object value;

    DatabaseReference(Object value) {
        this.value = value;
    }

    public void b(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
