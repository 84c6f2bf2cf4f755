/*
 * Robolectric tests of how MainActivity starts from the fetched config. They check the page URL
 * and bridge in WebView mode, the Egret game under a cover in native mode, and what happens
 * without GL ES 2 or without a config.
 */
package com.xl.wuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.utils.XLDevice;
import com.utils.XLSdkData;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    @Test
    public void webViewModeLoadsThePageWithTheBridge() throws Exception {
        try (GameServer server = new GameServer(false)) {
            MainActivity activity = GameHarness.start(server);

            String udid = XLDevice.getUdid(activity);
            // The load URL joins the server base, web/index.html and the query os=android,
            // channelName=ftgoogle and the device's udid.
            assertEquals(server.baseUrl() + "web/index.html?os=android&channelName=ftgoogle&udid=" + udid,
                    GameHarness.loadedUrl(activity));
            assertNotNull(shadowOf(activity.mWebView).getJavascriptInterface("android"));
            // Mixed content stays blocked, so an https page can't pull in http resources.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.mWebView.getSettings().getMixedContentMode());
            // Starting also points the pay callback at the config's sdkCallbk.php and stores the
            // udid as XLSdkData.AndroidId.
            assertEquals(server.baseUrl() + "web/sdkCallbk.php", XLSdkData.BASE_URL);
            assertEquals(udid, XLSdkData.AndroidId);
        }
    }

    @Test
    public void nativeModeRunsTheEgretGameUnderTheCoverUntilShowPage() throws Exception {
        try (GameServer server = new GameServer(true)) {
            GameHarness.giveGlEs2();
            MainActivity activity = GameHarness.start(server);

            EgretNativeAndroid egret = GameHarness.egret(activity);
            // Native mode uses the same query on native/index.html.
            assertEquals(server.baseUrl() + "native/index.html?os=android&channelName=ftgoogle&udid="
                    + XLDevice.getUdid(activity), egret.getGameUrl());
            assertEquals(server.baseUrl() + "native/sdkCallbk.php", XLSdkData.BASE_URL);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The Egret root layout is the first content child, and a second view covers it.
            assertSame(egret.getRootFrameLayout(), content.getChildAt(0));
            View cover = content.getChildAt(1);
            assertEquals(View.VISIBLE, cover.getVisibility());

            // The game's showPage call removes the cover.
            egret.callFromGame("showPage", "");
            assertEquals(View.GONE, cover.getVisibility());
        }
    }

    @Test
    public void deviceWithoutGlEs2GetsTheToastAndNoGame() throws Exception {
        try (GameServer server = new GameServer(true)) {
            // GL ES 2 is not granted here, so the game is refused with a toast and no game URL is
            // set.
            MainActivity activity = GameHarness.start(server);

            assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
            assertNull(GameHarness.egret(activity).getGameUrl());
        }
    }

    @Test
    public void configThatCannotBeFetchedSaysSoAndLoadsNothing() throws Exception {
        // Without a server the config fetch fails: a network-error toast appears and nothing loads
        // in the WebView or in Egret.
        MainActivity activity = GameHarness.start(null);

        assertEquals(activity.getString(R.string.bs_network_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((android.webkit.WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
        assertNull(GameHarness.egret(activity).getGameUrl());
    }
}
