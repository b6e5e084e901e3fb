/*
 * Builds the start screen as a centered text view, starts the SDK helper and channel proxy, and
 * listens for connectivity broadcasts whose receiver drives startup. JSBridge reaches the view
 * through the static activity reference set first in onCreate, and initEngine later swaps the
 * whole content for the game engine's view. Each lifecycle callback calls the framework first and
 * SdkProxy after, except onDestroy, which tears down in reverse order.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import eldetia.game.browser.GameEngine;

import xai.SdkProxy;
import xai.XANetWorkStateReceiver;
import xai.XAiSdkHelper;

/**
 * The game's activity: shows the start screen with its tips until the network receiver's init and
 * the app config start the engine, and hands every lifecycle callback on to the channel SDK.
 */
public class MainActivity extends Activity {
    /**
     * Package-visible so JSBridge can set its text; it stays the content view until initEngine
     * replaces it.
     */
    TextView tipsView;
    private XANetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because JSBridge.setTips dereferences this field and startup
        // code may call it from here on.
        JSBridge.mMainActivity = this;
        XAiSdkHelper.getInstance().init(this);
        SdkProxy.onCreate(this, savedInstanceState);
        tipsView = new TextView(this);
        tipsView.setGravity(Gravity.CENTER);
        setContentView(tipsView);
        // Registered last, once the tips view exists, since a connectivity broadcast can start the
        // chain that writes tips and starts the engine.
        netWorkStateReceiver = new XANetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Reads the game URL from the helper at call time, so it must run after that URL is known; the
     * engine's view then replaces the tips view as the whole content.
     */
    public void initEngine() {
        GameEngine engine = new GameEngine(this, XAiSdkHelper.getInstance().getGameUrl());
        setContentView(engine.getView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkProxy.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkProxy.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkProxy.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxy.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed first, so no connectivity broadcast
        // reaches startup code while the SDK and the activity are torn down.
        unregisterReceiver(netWorkStateReceiver);
        SdkProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkProxy.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkProxy.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkProxy.onWindowFocusChanged(hasFocus);
    }
}
