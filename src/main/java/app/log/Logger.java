package app.log;

import android.util.Log;

/**
 * Debug log of the phrase adapters.
 */
public class Logger {
    public static void debug(String message) {
        Log.d("app.log", message);
    }
}
