// Stand-in for the game engine's script bridge (the engine is not rebuilt): logs each script it is
// handed and keeps it for a test to read.
package eldetia.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
        scripts.add(script);
    }
}
