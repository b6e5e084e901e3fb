/*
 * Each test starts a fresh app through AppStart, calls one XAiConchJs entry point the game script
 * uses, steers the channel's reply with answer, and reads the outcome from what was recorded:
 * scripts run in the engine (ConchJNI.scripts), callbacks to the script
 * (ExportJavaFunction.callbacks), calls handed to the channel (ChannelInterface.handed), toasts,
 * dialogs, logs and started intents.
 */
package xai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ijunhai.sdk.common.util.SdkInfo;

import demo.AppStart;
import demo.MainActivity;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

@RunWith(RobolectricTestRunner.class)
public class XAiConchJsTest {
    /**
     * The script that every failed or logged-out login runs to restart the game.
     */
    private static final String RELOAD = "xinaisdk.Sdk.reloadGame();";
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = AppStart.launch().setup().get();
    }

    /**
     * Preloads the channel's reply to the named call: a result code and a JSON payload.
     */
    private static void answer(String call, int code, String json) throws JSONException {
        ChannelInterface.answers.put(call, new Object[]{code, new JSONObject(json)});
    }

    /** The JSON handed to xinaisdk.AndroidConch.NAME('…'), with the script string's escapes undone. */
    private static JSONObject scriptArgument(String name) throws JSONException {
        String script = ConchJNI.scripts.get(ConchJNI.scripts.size() - 1);
        // The argument runs from just after NAME(' to the last '), e.g. loginBack('{"a":"x\'y"}')
        // yields {"a":"x'y"} once the escapes are undone.
        String literal = script.substring(script.indexOf(name + "('") + name.length() + 2, script.lastIndexOf("')"));
        return new JSONObject(literal.replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void loginHandsTheAccountToTheScriptOrReloads() throws Exception {
        // A code-0 reply is expected to pass uid as is, session_id as token and user_name as
        // userName, with its apostrophe surviving the escaping, plus channel, game, package and
        // device fields.
        answer("login", 0, "{\"uid\":\"u1\",\"user_name\":\"O'Neil\",\"session_id\":\"t1\"}");
        ChannelInterface.channelId = "c1";
        ChannelInterface.gameChannelId = "gc1";
        SdkInfo.getInstance().gameId = "g1";
        XAiConchJs.login();
        JSONObject login = scriptArgument("loginBack");
        assertEquals("u1", login.getString("uid"));
        assertEquals("t1", login.getString("token"));
        assertEquals("O'Neil", login.getString("userName"));
        assertEquals("c1", login.getString("channelId"));
        assertEquals("gc1", login.getString("gameChannelId"));
        assertEquals("g1", login.getString("gameId"));
        assertEquals("1.0", login.getString("versionName"));
        assertEquals("com.xa.hnbxrz.union", login.getString("packageName"));
        assertEquals("android", login.getString("os"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, login.getInt("deviceWidth"));

        ConchJNI.scripts.clear();
        // Without a session_id, the login hands nothing to the script.
        answer("login", 0, "{\"uid\":\"u1\",\"user_name\":\"n\"}");
        XAiConchJs.login();
        assertEquals(0, ConchJNI.scripts.size());

        // Any nonzero login code runs the reload script exactly once.
        answer("login", 1, "{}");
        XAiConchJs.login();
        assertEquals(Arrays.asList(RELOAD), ConchJNI.scripts);

        ((AccountActionListener) ChannelInterface.handed.get("login")[1]).onAccountLogout();
        assertEquals(Arrays.asList(RELOAD, RELOAD), ConchJNI.scripts);
    }

    @Test
    public void loginResponseReachesTheSdkAndBadJsonThrows() throws Exception {
        XAiConchJs.onLoginResponseWithData("{\"code\":0}");
        assertEquals("{\"code\":0}", ChannelInterface.handed.get("onLoginRsp")[0]);
        assertThrows(JSONException.class, () -> XAiConchJs.onLoginResponseWithData("not json"));
    }

    @Test
    public void logoutCallsBackOnSuccessAndToastsOtherwise() throws Exception {
        // Logout code 22 succeeds, but the true callback is only recorded after the main looper
        // runs a posted task.
        answer("logout", 22, "{}");
        XAiConchJs.logout();
        assertEquals(0, ExportJavaFunction.callbacks.size());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(XAiConchJs.class, "logout", true), Arrays.asList(ExportJavaFunction.callbacks.get(0)));

        // Code 23 shows the failure toast instead.
        answer("logout", 23, "{}");
        XAiConchJs.logout();
        assertEquals("登出失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitReportsOrAsks() throws Exception {
        String report = "xinai.ChannelBaseModel && xinai.ChannelBaseModel.getInstance().reportExit();";
        // Code 25 reports the exit only when content is 1; 33 does nothing.
        answer("exit", 25, "{\"content\":33}");
        XAiConchJs.exit();
        assertEquals(0, ConchJNI.scripts.size());

        answer("exit", 25, "{\"content\":1}");
        XAiConchJs.exit();
        assertEquals(Arrays.asList(report), ConchJNI.scripts);

        ConchJNI.scripts.clear();
        // Code 26 asks first: the exit is reported only after the dialog's negative button is
        // clicked and the looper runs.
        answer("exit", 26, "{}");
        XAiConchJs.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        assertEquals(0, ConchJNI.scripts.size());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(report), ConchJNI.scripts);
    }

    @Test
    public void payHandsTheOrderToTheSdk() throws Exception {
        // amount is a string of whole units, e.g. "600" parsed to 600; count becomes productCount,
        // goodsDes becomes payInfo, cpOrderId becomes orderId, and no product id is set.
        String order = "{\"roleName\":\"r\",\"roleId\":\"9\",\"serverId\":\"s1\",\"serverName\":\"p1\",\"cpOrderId\":\"o1\","
                + "\"amount\":\"600\",\"goodsName\":\"gold\",\"goodsDes\":\"60 gold\",\"count\":2,\"notifyUrl\":\"http://n\"}";
        XAiConchJs.pay(order);
        PayParam param = (PayParam) ChannelInterface.handed.get("buy")[1];
        assertEquals(600, param.realPayMoney);
        assertEquals("o1", param.orderId);
        assertEquals("9", param.roleId);
        assertEquals("r", param.roleName);
        assertEquals("s1", param.serverId);
        assertEquals("p1", param.serverName);
        assertNull(param.productID);
        assertEquals(2, param.productCount);
        assertEquals("gold", param.productName);
        assertEquals("60 gold", param.payInfo);
        assertEquals("http://n", param.notifyUrl);

        ChannelInterface.handed.clear();
        // A decimal amount fails parsing before anything reaches the channel.
        assertThrows(NumberFormatException.class, () -> XAiConchJs.pay(order.replace("\"600\"", "\"6.00\"")));
        assertNull(ChannelInterface.handed.get("buy"));
    }

    @Test
    public void submitUserInfoMapsThePointToTheActionType() throws Exception {
        // Points 0, 1 and 2 shift up by one while 7 maps to 6; every upload also carries an empty
        // party name and the update time as a Long.
        int[][] pointToAction = {{0, 1}, {1, 2}, {2, 3}, {7, 6}};
        for (int[] pair : pointToAction) {
            XAiConchJs.submitUserInfo("{\"point\":" + pair[0] + ",\"roleId\":\"9\",\"roleName\":\"r\",\"roleLevel\":5,"
                    + "\"roleCreateTime\":100,\"serverId\":\"s1\",\"serverName\":\"p1\",\"vipLevel\":2,\"balance\":30,\"updateTime\":200}");
            UserUploadParam param = (UserUploadParam) ChannelInterface.handed.get("uploadUserData")[1];
            assertEquals(pair[1], param.actionType);
            assertEquals("9", param.roleId);
            assertEquals(5, param.roleLevel);
            assertEquals("", param.partyName);
            assertEquals(Long.valueOf(200), param.roleUpdateTime);
        }
        ChannelInterface.handed.clear();
        // A report missing its role fields throws JSONException and uploads nothing.
        assertThrows(JSONException.class, () -> XAiConchJs.submitUserInfo("{\"point\":0}"));
        assertNull(ChannelInterface.handed.get("uploadUserData"));
    }

    @Test
    public void verifyRealNameMapsTheSdkCode() throws Exception {
        // Channel codes 40 to 43 map to script codes 2, 1, 3 and 4, and 0 stays 0, read from
        // verifyRealNameBack's retCode.
        int[][] codeToRet = {{40, 2}, {41, 1}, {42, 3}, {43, 4}, {0, 0}};
        for (int[] pair : codeToRet) {
            answer("getPlayerInfo", pair[0], "{\"age\":20}");
            XAiConchJs.verifyRealName();
            assertEquals(pair[1], scriptArgument("verifyRealNameBack").getInt("retCode"));
        }
    }

    @Test
    public void userCenterOpensOnlyForItsChannels() {
        // Only some channel names open the user center; for the others kf does nothing.
        ChannelInterface.userCenter = "huawei";
        XAiConchJs.kf();
        assertNull(ChannelInterface.handed.get("openUserCenter"));
        ChannelInterface.userCenter = "vivo";
        XAiConchJs.kf();
        assertSame(activity, ChannelInterface.handed.get("openUserCenter")[0]);
    }

    @Test
    public void saveDataStoresAndFinishes() {
        // The data goes to the preference file named after the package, under key mhyx_cutimage,
        // and then the activity finishes.
        XAiConchJs.saveData("{\"img\":1}");
        assertEquals("{\"img\":1}", activity.getSharedPreferences("com.xa.hnbxrz.union", Context.MODE_PRIVATE).getString("mhyx_cutimage", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastLogCopyAndBrowser() {
        XAiConchJs.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Script log lines go to the LAYA_CONSOLE tag.
        XAiConchJs.logmsg("line");
        assertEquals("line", ShadowLog.getLogsForTag("LAYA_CONSOLE").get(0).msg);
        // Copying sets the clipboard text and confirms with a toast.
        XAiConchJs.copyString("code-42");
        assertEquals("code-42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The link opens through an ACTION_VIEW intent for the given address.
        XAiConchJs.openBrowerBySrc("http://example.test/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.test/page"), intent.getData());
    }

    @Test
    public void testJavaCrashReachesBugly() {
        // The crash reporter is not initialised under test, so the expected trace is its log line
        // under CrashReport rather than a crash.
        XAiConchJs.testJavaCrash();
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(l -> l.msg.contains("has not been initialed")));
    }

    @Test
    public void appMessageIsPostedToTheConfiguredPath() throws Exception {
        String message = URLEncoder.encode("{\"a\":1}", "UTF-8");
        // Before the config has been fetched, a message is not posted: 300 ms later the server has
        // recorded nothing.
        XAiSdkHelper.getInstance().sendAppMessage(message);
        Thread.sleep(300);
        assertEquals(0, AppStart.posts.size());

        // Once the config arrives, the same message is posted to /upinfo with data as a query
        // parameter; the wait polls up to 250 × 20 ms, about 5 s.
        AppStart.networkChange(activity);
        XAiSdkHelper.getInstance().sendAppMessage(message);
        for (int i = 0; i < 250 && AppStart.posts.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("POST /upinfo?data=" + message), AppStart.posts);
    }
}
