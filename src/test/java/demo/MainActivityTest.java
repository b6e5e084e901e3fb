/*
 * Launches MainActivity through AppStart and checks its startup chain: device facts read in
 * onCreate, the connectivity receiver, config fetch and engine start, a retry after a config
 * mismatch, the no-network and init-failure screens, and lifecycle forwarding. ChannelInterface
 * records each call it is handed under its name, and its answers map sets the channel's reply per
 * call.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import prj.chameleon.channelapi.ChannelInterface;
import xai.XANetWorkStateReceiver;
import xai.XAiSdkHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The content frame's first child is whatever setContentView last installed: the tips view
     * before start, the engine's view after.
     */
    private static String shownText(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void launchReadsTheDeviceAndRegistersTheReceiver() throws Exception {
        ActivityController<MainActivity> controller = AppStart.launch();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4096 << 20 is 4096 MiB, 4,294,967,296 bytes; it is set on the shadow before setup()
        // because the helper reads memory during onCreate.
        memoryInfo.totalMem = 4096L << 20;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memoryInfo);
        MainActivity activity = controller.setup().get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("1.0", XAiSdkHelper.getInstance().versionName);
        assertEquals("1", XAiSdkHelper.getInstance().versionCode);
        assertEquals(4096L << 20, XAiSdkHelper.getInstance().totalMemorySize);
        // The channel layer's onCreate receives the activity itself as its first argument.
        assertSame(activity, ChannelInterface.handed.get("onCreate")[0]);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().anyMatch(r -> r instanceof XANetWorkStateReceiver));
    }

    @Test
    public void networkUpInitsFetchesTheConfigAndStartsTheEngine() throws Exception {
        MainActivity activity = AppStart.launch().setup().get();
        AppStart.networkChange(activity);

        assertTrue(XAiSdkHelper.getInstance().isInitPlaformSdk);
        // After start the content is expected to be a TextView showing the game URL: the local
        // server's address, gameid 1001, appid tinyPack and a version that may be negative.
        assertTrue(shownText(activity).matches("http://127\\.0\\.0\\.1:\\d+/res/indexForApp\\.html\\?gameid=1001&appid=tinyPack&version=-?\\d+"));
    }

    @Test
    public void configWithoutThisAppIsFetchedAgainOnTheNextNetworkChange() throws Exception {
        MainActivity activity = AppStart.launch().setup().get();
        // An app id missing from the served config leaves the engine unstarted; resetting it and
        // broadcasting again must fetch again and succeed, so a failed fetch is retried.
        XAiSdkHelper.getInstance().appID = "otherApp";
        AppStart.networkChange(activity);
        assertFalse(XAiSdkHelper.getInstance().isInitLayaSdk);

        XAiSdkHelper.getInstance().appID = "tinyPack";
        AppStart.networkChange(activity);
        assertTrue(XAiSdkHelper.getInstance().isInitLayaSdk);
    }

    @Test
    public void missingNetworkInfoIsNoCrash() throws Exception {
        MainActivity activity = AppStart.launch().setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // a listed network that disconnected before its info was asked for
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(9), null);
        AppStart.networkChange(activity);
        assertTrue(XAiSdkHelper.getInstance().isInitLayaSdk);

        // below API 21, on a device without mobile radio and with Wi-Fi off
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        AppStart.networkChange(activity);
        assertEquals("当前检测不到网络，请先连接网络", activity.tipsView.getText().toString());
    }

    @Test
    public void noNetworkShowsTheTip() throws Exception {
        MainActivity activity = AppStart.launch().setup().get();
        // With every network removed, the tip is shown and the channel's init is never called.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        AppStart.networkChange(activity);

        assertEquals("当前检测不到网络，请先连接网络", shownText(activity));
        assertNull(ChannelInterface.handed.get("init"));
    }

    @Test
    public void initFailureShowsTheExitDialog() throws Exception {
        MainActivity activity = AppStart.launch().setup().get();
        // Code 1 for init is a failure: an exit dialog with one negative button, and the platform
        // SDK stays uninitialised.
        ChannelInterface.answers.put("init", new Object[]{1, new JSONObject()});
        AppStart.networkChange(activity);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("初始化失败，请退出游戏再试!", shadowOf(dialog).getMessage().toString());
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(XAiSdkHelper.getInstance().isInitPlaformSdk);
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        ActivityController<MainActivity> controller = AppStart.launch().setup();
        MainActivity activity = controller.get();
        // Each controller step calls the matching activity callback; the three callbacks without
        // controller steps are called directly below.
        controller.newIntent(new Intent("again")).saveInstanceState(new Bundle()).pause().stop().restart()
                .start().resume().windowFocusChanged(true);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onActivityResult(2, 3, null);
        activity.onConfigurationChanged(new Configuration());
        // Pause and stop come before destroy as in a real run; onDestroy then unregisters the
        // receiver registered at setup.
        controller.pause().stop().destroy();

        for (String call : Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onNewIntent",
                "onSaveInstanceState", "onRequestPermissionsResult", "onActivityResult", "onConfigurationChanged", "onWindowFocusChanged")) {
            // Every forwarded callback must reach the channel layer with the activity first, even
            // those whose SdkProxy call takes no activity.
            assertSame(call, activity, ChannelInterface.handed.get(call)[0]);
        }
    }
}
