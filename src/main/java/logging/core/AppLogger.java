package logging.core;

import android.util.Log;

/**
 * Debug log of the screens.
 */
public class AppLogger {
    public static void log(String message) {
        Log.d("app.log", message);
    }
}
