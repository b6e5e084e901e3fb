/*
 * Joins a JSON array of tip texts into one newline-separated text and puts it on the start
 * screen's view from the UI thread.
 */
package demo;

import org.json.JSONArray;

/**
 * Shows the start screen's tips for the network receiver.
 */
public class JSBridge {
    public static MainActivity mMainActivity;

    public static void setTips(final JSONArray tips) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                // An empty array gives empty text, and a blank first tip adds no newline, so ["",
                // "b"] shows just "b" while ["a", ""] gives "a" plus a trailing newline.
                for (int i = 0; i < tips.length(); i++) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(tips.optString(i));
                }
                mMainActivity.tipsView.setText(sb.toString());
            }
        });
    }
}
