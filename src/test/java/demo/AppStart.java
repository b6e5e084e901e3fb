/*
 * Prepares a launch under test: every static field the app and its channel layer keep is emptied,
 * a local HTTP server serves the app config, and the activity controller is returned not yet
 * created. networkChange then drives the startup chain by broadcasting a connectivity change and
 * running the main looper while the helper's config request is outstanding. posts records every
 * other request the server receives.
 */
package demo;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.sun.net.httpserver.HttpServer;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import prj.chameleon.channelapi.ChannelInterface;
import xai.SdkProxy;
import xai.XAiConchJs;
import xai.XAiSdkHelper;

/** Starts the app as its launcher would, with the config server stand-in on 127.0.0.1. */
public class AppStart {
    /**
     * Holds "METHOD URI" for each request other than the config, e.g. "POST /upinfo?data=...";
     * copy-on-write because the server's thread adds entries while tests read them.
     */
    public static final List<String> posts = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static ActivityController<MainActivity> launch() throws Exception {
        // Cleared by reflection along with the other static state below, so nothing one test set
        // up carries into the next.
        Field instance = XAiSdkHelper.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkProxy.hasInit = false;
        ChannelInterface.answers.clear();
        ChannelInterface.handed.clear();
        ChannelInterface.channelId = ChannelInterface.gameChannelId = ChannelInterface.userCenter = "";
        SdkInfo.getInstance().gameId = "";
        ConchJNI.scripts.clear();
        ExportJavaFunction.callbacks.clear();
        XAiConchJs.map.clear();
        posts.clear();
        // The local base address replaces the helper's clientDomain before the activity exists, so
        // the config request goes to this server.
        XAiSdkHelper.getInstance().clientDomain = serve();
        return Robolectric.buildActivity(MainActivity.class);
    }

    private static String serve() throws Exception {
        // One server per test JVM, created on the first launch and reused; port 0 lets the system
        // pick a free port.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The config text's fixed base address is rewritten to the real port, so addresses
            // inside the config also point at this server.
            byte[] config = new String(Files.readAllBytes(Paths.get("stubs/appconfig.txt")), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1:8080", base).getBytes(StandardCharsets.UTF_8);
            server.createContext("/", exchange -> {
                byte[] body = exchange.getRequestURI().getPath().equals("/appcommon/appconfig.txt") ? config : new byte[0];
                if (body.length == 0) {
                    posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                }
                // Length -1 sends headers with no body for recorded requests; the config is sent
                // with its exact length.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A connectivity broadcast, then the main looper runs until the engine started or 10 s passed. */
    public static void networkChange(MainActivity activity) throws InterruptedException {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        XAiSdkHelper helper = XAiSdkHelper.getInstance();
        // 500 rounds of 20 ms give the 10 s; if no config request is pending after the first idle,
        // the loop does not wait at all.
        for (int i = 0; i < 500 && helper.isSendGetAppConfig && !helper.isInitLayaSdk; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
