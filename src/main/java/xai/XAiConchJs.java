/*
 * Static entry points that take plain strings or JSON text, parse them and hand the values to
 * SdkProxy, plus small helpers for toasts, the clipboard, preferences, an external browser and
 * unzipping. Each helper that needs an activity takes it from
 * XAiSdkHelper.getInstance().mainActivity, so that must be set before any call. login, logout and
 * exit hop to the UI thread first, while pay, submitUserInfo and verifyRealName call SdkProxy on
 * the calling thread.
 */
package xai;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import demo.MainActivity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

import unzip.UnZipFiles;

public class XAiConchJs {

    /**
     * 写日志
     *
     * @param msg 日志内容
     */
    public static void logmsg(String msg) {
        Log.d("LAYA_CONSOLE", msg);
    }

    public static void showToast(final String s) {
        // Toasts must be shown from a thread with a Looper, so this posts to the UI thread and can
        // be called from any thread.
        XAiSdkHelper.getInstance().mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XAiSdkHelper.getInstance().mainActivity, s, Toast.LENGTH_SHORT).show();
            }
        });

    }


    public static void login() {
        // Posted to the UI thread, like logout and exit below, because SdkProxy's logout and quit
        // flows create Handlers and dialogs that need its Looper.
        XAiSdkHelper.getInstance().mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkProxy.login();
            }
        });
    }

    public static void logout() {
        XAiSdkHelper.getInstance().mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkProxy.logout();
            }
        });
    }

    public static void exit() {
        XAiSdkHelper.getInstance().mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkProxy.quit();
            }
        });
    }

    public static void onLoginResponseWithData(String data) throws JSONException {
        // Parsing and re-serializing rejects text that is not a JSON object with a JSONException
        // before it reaches the SDK, which receives the re-serialized form.
        JSONObject loginData = new JSONObject(data);
        SdkProxy.onLoginRsp(loginData.toString());
    }

    public static void pay(String data) throws JSONException {
        // Every key is required. getString and getInt throw JSONException when one is
        // missing, and then the SDK is never called.
        JSONObject jsonObject = new JSONObject(data);
        String roleName = jsonObject.getString("roleName");
        String roleId = jsonObject.getString("roleId");
        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        String cpOrderId = jsonObject.getString("cpOrderId");
        String amount = jsonObject.getString("amount");
        String goodsName = jsonObject.getString("goodsName");
        String goodsDes = jsonObject.getString("goodsDes");
        int count = jsonObject.getInt("count");
        String notifyUrl = jsonObject.getString("notifyUrl");
        PayParam payParam = new PayParam();
        // amount must be an integer string: "600" gives 600, while "6.00" throws
        // NumberFormatException after all keys have been read.
        payParam.setRealPayMoney(Integer.parseInt(amount));
        payParam.setOrderId(cpOrderId);
        payParam.setRoleId(roleId);
        payParam.setRoleName(roleName);
        payParam.setServerId(serverId);
        payParam.setServerName(serverName);
        payParam.setProductCount(count);
        payParam.setProductName(goodsName);
        payParam.setPayInfo(goodsDes);
        payParam.setNotifyUrl(notifyUrl);
        SdkProxy.pay(payParam);
    }

    public static void submitUserInfo(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        int point = jsonObject.getInt("point");
        String roleId = jsonObject.getString("roleId");
        String roleName = jsonObject.getString("roleName");
        int roleLevel = jsonObject.getInt("roleLevel");
        Long roleCreateTime = jsonObject.getLong("roleCreateTime");
        String serverId = jsonObject.getString("serverId");
        String serverName = jsonObject.getString("serverName");
        int vipLevel = jsonObject.getInt("vipLevel");
        int balance = jsonObject.getInt("balance");
        // partyName is the only optional key; any other missing key throws JSONException and
        // nothing is reported.
        String partyName = jsonObject.optString("partyName");
        Long updateTime = jsonObject.getLong("updateTime");
        // maps the game's report point to the SDK action type
        int actionType = 6;
        // Points 0, 1 and 2 become action types 1, 2 and 3, and any other point, say 5, falls back
        // to 6.
        switch (point) {
            case 0:
                actionType = 1;
                break;
            case 1:
                actionType = 2;
                break;
            case 2:
                actionType = 3;
                break;
        }
        UserUploadParam par = new UserUploadParam();
        par.setActionType(actionType);
        par.setServerId(serverId);
        par.setServerName(serverName);
        par.setRoleId(roleId);
        par.setRoleName(roleName);
        par.setRoleLevel(roleLevel);
        par.setPartyName(partyName);
        par.setVipLevel(vipLevel);
        par.setBalance(balance);
        par.setCareer_level(0);
        par.setRoleCreateTime(roleCreateTime);
        par.setRoleUpdateTime(updateTime);
        SdkProxy.submitUserInfo(par);
    }

    public static void saveData(String jsonData) {
        MainActivity xaiMainActivity = XAiSdkHelper.getInstance().mainActivity;
        SharedPreferences sharedPreferences = xaiMainActivity.getSharedPreferences(xaiMainActivity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mhyx_cutimage", jsonData);
        // commit writes synchronously, so the value is stored before the activity is finished on
        // the next line.
        editor.commit();
        xaiMainActivity.finish();
    }


    public static void verifyRealName() {
        // The result arrives later through the verifyRealNameBack script call made in
        // SdkProxy.getPlayerInfo.
        SdkProxy.getPlayerInfo();
    }

    public static void kf() {
        // Opens the user center only for the channel names that SdkProxy.userCenter lists.
        SdkProxy.userCenter();
    }

    public static void handlerMsg(String msg) {

    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static ConcurrentHashMap<String, UnZipFiles.ZipFileObj> map = new ConcurrentHashMap<String, UnZipFiles.ZipFileObj>();

    public static void unzip(String path, String savepath) {
        UnZipFiles.unzip(path, savepath);

    }

    /**
     * The script-facing names differ from the UnZipFiles methods: unzip2 calls unzip3, and
     * onGetLayaStrHash calls unzip2.
     */
    public static void unzip2(String path, String savepath) {
        UnZipFiles.unzip3(path, savepath);
    }

    public static void onGetLayaStrHash(String layaStrHash, String basefile) {
        UnZipFiles.unzip2(layaStrHash, basefile);
    }

    public static void restartApp() {
    }

    public static void openBrowerBySrc(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        XAiSdkHelper.getInstance().mainActivity.startActivity(intent);
    }

    public static void copyString(String s) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) XAiSdkHelper.getInstance().mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(s);
        // showToast posts to the UI thread, so the confirmation appears whichever thread this runs
        // on.
        showToast("复制成功");
    }
}
