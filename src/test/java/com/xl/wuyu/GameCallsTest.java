/*
 * Robolectric tests of the calls the game makes into MainActivity. In WebView mode they go through
 * the JavaScript bridge, and in native mode through Egret's callFromGame. Replies are read back
 * from the last javascript:javaCallBack URL the WebView loaded, or from the EgretNativeAndroid log
 * lines. Each test starts its own GameServer, which stopServer closes. The tests cover init, login
 * and logout, the pay hand-off to PayActivity, realPay's refusals, the back-key dialog and SSL
 * errors.
 */
package com.xl.wuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.xl.XLProxy;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * An uploaded account message with every field login needs, sid included.
     */
    private static final String ACCOUNT =
            "{\"username\":\"player1\",\"password\":\"secret\",\"user\":\"player1\",\"sid\":\"s1\"}";
    /**
     * The passWord the login reply must carry once ACCOUNT, whose password is secret, has been
     * uploaded.
     */
    private static final String SECRET_MD5 = "5eb65d433a752f20d1da4eb86c784c8a";
    /**
     * A pay message in the game's form; pay must forward its price, googlesku and order_id to
     * PayActivity.
     */
    private static final String ORDER = "{\"data\":{\"order_id\":\"order-1\",\"pay_url\":\"\","
            + "\"googlesku\":\"gem_1\",\"price\":\"4.99\",\"productId\":\"1\"}}";

    private GameServer server;

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Assigns the field so stopServer can close it. GL ES 2 is granted before the start because
     * native mode refuses to run the game without it.
     */
    private MainActivity start(boolean nativeMode) throws Exception {
        server = new GameServer(nativeMode);
        GameHarness.giveGlEs2();
        return GameHarness.start(server);
    }

    /**
     * The bridge is the object MainActivity registered on its WebView under the JavaScript name
     * android.
     */
    private static MainActivity.MJavascriptInterface bridge(MainActivity activity) {
        return (MainActivity.MJavascriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("android");
    }

    /** The last javaCallBack(...) the WebView got, once the bridge's 300 ms delay has passed. */
    private static JSONObject javaCallBack(MainActivity activity) throws Exception {
        // Advancing the looper clock by 300 ms runs the delayed load of the callback URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String url = GameHarness.loadedUrl(activity);
        assertTrue(url, url.startsWith("javascript:javaCallBack(") && url.endsWith(")"));
        // The prefix is 24 characters long. Cutting it and the final ) leaves the JSON argument,
        // so javaCallBack({"func":"initSuccess"}) gives {"func":"initSuccess"}.
        return new JSONObject(url.substring("javascript:javaCallBack(".length(), url.length() - 1));
    }

    /** The last message the app sent to the native game under that name. */
    private static String sentToGame(String name) {
        // Idling first lets posted calls write their log line before the log is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EgretNativeAndroid");
        String prefix = "callExternalInterface " + name + " ";
        // Scanning from the end returns the newest match, so the second login's reply is read
        // rather than the first. A null result means nothing was sent under that name.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * Without this package, realPay refuses with the billing-unavailable toast.
     */
    private static void installPlayStore(MainActivity activity) {
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
    }

    private static void assertLogin(JSONObject login, String userName, int regAccount, String passWord)
            throws Exception {
        assertEquals("loginSuccess", login.getString("func"));
        assertEquals(userName, login.getString("userName"));
        assertEquals(regAccount, login.getInt("regAccount"));
        assertEquals(passWord, login.getString("passWord"));
    }

    @Test
    public void webViewInitLoginAndLogout() throws Exception {
        MainActivity activity = start(false);
        MainActivity.MJavascriptInterface bridge = bridge(activity);

        bridge.regsuccess();
        assertEquals("initSuccess", javaCallBack(activity).getString("func"));

        bridge.upLoadAccountInfo(ACCOUNT);
        bridge.login();
        // After a full account upload, login reports the user name, regAccount 1 and the stored
        // password form.
        assertLogin(javaCallBack(activity), "player1", 1, SECRET_MD5);

        // Logout clears the saved account, so the next login reports empty fields and regAccount
        // 0.
        bridge.loginout();
        bridge.login();
        assertLogin(javaCallBack(activity), "", 0, "");
    }

    @Test
    public void nativeInitLoginAndLogout() throws Exception {
        // The same sequence runs through callFromGame, and replies are read from the log by
        // message name.
        EgretNativeAndroid egret = GameHarness.egret(start(true));

        egret.callFromGame("regsuccess", "");
        assertEquals("initSuccess", sentToGame("initSuccess"));

        egret.callFromGame("upLoadAccountInfo", ACCOUNT);
        egret.callFromGame("login", "");
        assertLogin(new JSONObject(sentToGame("loginSuccess")), "player1", 1, SECRET_MD5);

        egret.callFromGame("loginout", "");
        egret.callFromGame("login", "");
        assertLogin(new JSONObject(sentToGame("loginSuccess")), "", 0, "");
    }

    @Test
    public void accountMessageWithoutSidSavesNothing() throws Exception {
        MainActivity activity = start(false);

        // Without sid the message is ignored, so login still finds no account.
        bridge(activity).upLoadAccountInfo("{\"username\":\"player1\",\"password\":\"secret\",\"user\":\"player1\"}");
        bridge(activity).login();
        assertLogin(javaCallBack(activity), "", 0, "");
    }

    @Test
    public void payOpensPayActivityWithTheOrder() throws Exception {
        MainActivity activity = start(false);
        installPlayStore(activity);

        // The empty pay_url does not stop the hand-off, because the store package is installed.
        bridge(activity).pay(ORDER);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fields are renamed on the way: googlesku becomes googleSku and order_id becomes
        // googleOrderId.
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4.99", intent.getStringExtra("price"));
        assertEquals("gem_1", intent.getStringExtra("googleSku"));
        assertEquals("order-1", intent.getStringExtra("googleOrderId"));
    }

    @Test
    public void realPayRefusesWithAToastAndOpensNothing() throws Exception {
        MainActivity activity = start(false);
        XLProxy proxy = XLProxy.getInstance();

        // Three refusals in turn: no store package, an empty sku with the store present, then no
        // active network. Each one shows its own toast.
        proxy.realPay(activity, "4.99", "gem_1", "order-1");
        assertEquals(activity.getString(R.string.bs_zf_billing_unavailable), ShadowToast.getTextOfLatestToast());

        installPlayStore(activity);
        proxy.realPay(activity, "4.99", "", "order-1");
        assertEquals(activity.getString(R.string.bs_zf_param_null), ShadowToast.getTextOfLatestToast());

        // A null active network is how the shadow reports being offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        proxy.realPay(activity, "4.99", "gem_1", "order-1");
        assertEquals(activity.getString(R.string.bs_network_err), ShadowToast.getTextOfLatestToast());

        // None of the refused calls may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksAndItsLeaveButtonFinishes() throws Exception {
        MainActivity activity = start(false);

        // Back is sent straight to onKeyDown, and the app must ask before it finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs whatever the button click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sslErrorNeverProceedsAndLeaveCloses() throws Exception {
        MainActivity activity = start(false);
        // The client is taken from the WebView, so the app's own onReceivedSslError is exercised
        // with mocked handlers.
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        SslErrorHandler goOn = mock(SslErrorHandler.class);
        SslErrorHandler leave = mock(SslErrorHandler.class);

        client.onReceivedSslError(activity.mWebView, goOn, mock(SslError.class));
        // The positive button must still cancel and never proceed, and the activity stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        verify(goOn, never()).proceed();
        verify(goOn).cancel();
        assertFalse(activity.isFinishing());

        client.onReceivedSslError(activity.mWebView, leave, mock(SslError.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button cancels and closes. The extra 300 ms of looper time lets a delayed
        // finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        verify(leave).cancel();
        assertTrue(activity.isFinishing());
    }
}
