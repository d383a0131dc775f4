package util.log;

import android.util.Log;

/**
 * Log of the data layer.
 */
public class Logger2 {
    public static void info(String message) {
        Log.i("app.log", message);
    }

    public static void error(String message) {
        Log.e("app.log", message);
    }
}
