/*
 * Test helpers that set the device up for MainActivity, start it against a GameServer, and wait
 * for its background work and main looper to settle.
 */
package com.xl.wuyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.utils.XLSdkData;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Plays the device and the game around MainActivity. */
final class GameHarness {
    private GameHarness() {
    }

    static void giveGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // ConfigurationInfo keeps the major version in the high 16 bits, so 0x20000 reads as GL ES
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /** Starts MainActivity against the server (none: a config that can't be fetched). */
    static MainActivity start(GameServer server) throws InterruptedException {
        // Set before the activity is built, since starting it reads this URL to fetch the config.
        XLSdkData.NAME_URL = server == null ? "http://127.0.0.1:1/name.json" : server.nameConfigUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 10 s for the config thread, then idles so the results it posted reach the
        // UI.
        activity.initJsonThread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, its clock included, until the condition holds or 10 s have passed. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall time because network calls run on real threads, and the 20 ms
        // sleep gives them time between looper turns.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                return;
            }
            Thread.sleep(20);
        }
    }

    static EgretNativeAndroid egret(MainActivity activity) {
        // The Egret instance is a private field, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    static String loadedUrl(MainActivity activity) {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }
}
