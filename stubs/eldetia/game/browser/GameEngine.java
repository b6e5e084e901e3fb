// Stand-in for the script game engine (not rebuilt): started with the activity and the game's URL,
// its view is a plain text that names that URL.
package eldetia.game.browser;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class GameEngine {
    private final TextView view;

    public GameEngine(Activity activity, String url) {
        view = new TextView(activity);
        view.setText(url);
    }

    public View getView() {
        return view;
    }
}
