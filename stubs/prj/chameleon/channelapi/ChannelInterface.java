// Stand-in for the channel SDK (login, pay, user centre), a sign-in and billing service that is not
// rebuilt. It keeps what each call was handed, by call name, for a test to read. A call with a
// callback answers at once with the code and JSON a test put in answers for that call; with none
// set, init answers 0, buy answers unpaid, and the others give no answer.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class ChannelInterface {
    public static final int UNPAID = 1;
    /** call name → {Integer code, JSONObject json} */
    public static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /** call name → the arguments of its last call */
    public static final Map<String, Object[]> handed = new ConcurrentHashMap<>();
    public static String channelId = "";
    public static String gameChannelId = "";
    public static String userCenter = "";

    private static void keep(String call, Object... args) {
        handed.put(call, args);
    }

    private static void answer(String call, IDispatcherCb cb, Object... args) {
        keep(call, args);
        Object[] answer = answers.get(call);
        if (answer != null) {
            cb.onFinished((Integer) answer[0], (JSONObject) answer[1]);
        } else if (call.equals("init")) {
            cb.onFinished(0, new JSONObject());
        } else if (call.equals("buy")) {
            cb.onFinished(UNPAID, new JSONObject());
        }
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        answer("init", cb, activity, isDebug);
    }

    public static String getChannelID() {
        return channelId;
    }

    public static String getGameChannelId() {
        return gameChannelId;
    }

    public static String hasUserCenter() {
        return userCenter;
    }

    public static void login(Activity activity, IDispatcherCb cb, AccountActionListener listener) {
        answer("login", cb, activity, listener);
    }

    public static void onLoginRsp(String loginRsp) {
        keep("onLoginRsp", loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        answer("logout", cb, activity);
    }

    public static void uploadUserData(Activity activity, UserUploadParam param) {
        keep("uploadUserData", activity, param);
    }

    public static void buy(Activity activity, PayParam param, IDispatcherCb cb) {
        answer("buy", cb, activity, param);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        answer("exit", cb, activity);
    }

    public static void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        answer("getPlayerInfo", cb, activity);
    }

    public static void openUserCenter(Activity activity, IDispatcherCb cb) {
        answer("openUserCenter", cb, activity);
    }

    public static void onCreate(Activity activity) {
        keep("onCreate", activity);
    }

    public static void onStart(Activity activity) {
        keep("onStart", activity);
    }

    public static void onResume(Activity activity) {
        keep("onResume", activity);
    }

    public static void onPause(Activity activity) {
        keep("onPause", activity);
    }

    public static void onStop(Activity activity) {
        keep("onStop", activity);
    }

    public static void onRestart(Activity activity) {
        keep("onRestart", activity);
    }

    public static void onDestroy(Activity activity) {
        keep("onDestroy", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        keep("onNewIntent", activity, intent);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        keep("onSaveInstanceState", activity, outState);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        keep("onRequestPermissionsResult", activity, requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        keep("onActivityResult", activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        keep("onConfigurationChanged", activity, newConfig);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        keep("onWindowFocusChanged", activity, hasFocus);
    }
}
