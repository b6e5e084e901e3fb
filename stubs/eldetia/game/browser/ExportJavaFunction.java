// Stand-in for the game engine's answer to a script call (the engine is not rebuilt): logs each
// answer and keeps it, as {class, method, value}, for a test to read.
package eldetia.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {
    public static final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getName() + "." + method + " -> " + value);
        callbacks.add(new Object[]{cls, method, value});
    }
}
