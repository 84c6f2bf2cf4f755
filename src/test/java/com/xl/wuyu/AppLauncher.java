package com.xl.wuyu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * Starts the app on Robolectric against the game server stand-in and prints its log and where
 * the game went: mvn -B -q test -Dtest=AppLauncher [-Dmode=webview|native]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static {
        // Set before any test runs so Android log output goes to the console.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() throws Exception {
        // Any mode other than "native", including none, runs the WebView path.
        boolean nativeMode = "native".equals(System.getProperty("mode"));
        try (GameServer server = new GameServer(nativeMode)) {
            // Native mode needs GL ES 2.0, or the app toasts and starts no game.
            GameHarness.giveGlEs2();
            MainActivity activity = GameHarness.start(server);
            System.out.println(nativeMode
                    ? "Egret runtime initialized with " + GameHarness.egret(activity).getGameUrl()
                    : "WebView loaded " + GameHarness.loadedUrl(activity));
        }
    }
}
