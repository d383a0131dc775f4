package f.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide log: b logs at debug level, c at error level, and each message goes through every tree
 * planted with d. Nothing is written until a tree is planted.
 */
public class a_2 {
    private static final List<b_2> trees = new ArrayList<>();

    public static void b(String message) {
        for (b_2 tree : trees) {
            tree.log(Log.DEBUG, message);
        }
    }

    public static void c(String message) {
        for (b_2 tree : trees) {
            tree.log(Log.ERROR, message);
        }
    }

    public static void d(b_2 tree) {
        trees.add(tree);
    }

    /**
     * A tree that writes each message to android.util.Log.
     */
    public static class b_2 {
        public void log(int priority, String message) {
            Log.println(priority, "app.log", message);
        }
    }
}
