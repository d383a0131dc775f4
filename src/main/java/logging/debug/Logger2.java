package logging.debug;

import android.util.Log;

/**
 * Debug log of the list adapters.
 */
public class Logger2 {
    public static void b(String message) {
        Log.d("app.log", message);
    }
}
