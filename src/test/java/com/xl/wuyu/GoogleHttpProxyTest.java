/*
 * Robolectric tests of GoogleHttpProxy.orderHttpProxy against a local GameServer. A good signature
 * brings the server's answer to onSuccess, while an empty signature or an unreachable host brings
 * a message to onFail.
 */
package com.xl.wuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.http.GoogleHttpProxy;
import com.melsatia.XLHttpCallback;
import com.utils.AppUtils;
import com.utils.XLSdkData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleHttpProxyTest {

    /**
     * Records which callback fired; done ends the wait in notify.
     */
    private static final class Outcome implements XLHttpCallback {
        String success;
        String fail;
        boolean done;

        @Override
        public void onFail(String message) {
            fail = message;
            done = true;
        }

        @Override
        public void onSuccess(String result) {
            success = result;
            done = true;
        }
    }

    /**
     * Sends one purchase for order-1 from a fresh activity, then runs the looper until a callback
     * arrives or 10 s pass.
     */
    private static Outcome notify(String signature) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Outcome outcome = new Outcome();
        GoogleHttpProxy.orderHttpProxy(activity, outcome, "{\"productId\":\"gem_1\"}", signature, "order-1");
        GameHarness.waitUntil(() -> outcome.done);
        // Fails the test if neither callback came in time.
        assertTrue(outcome.done);
        return outcome;
    }

    @Test
    public void serverAnswerReachesOnSuccessAndTheRequestCarriesLanguage() throws Exception {
        try (GameServer server = new GameServer(false)) {
            // The proxy's target is XLSdkData.BASE_URL, so it is pointed at the server first.
            XLSdkData.BASE_URL = server.baseUrl() + "web/sdkCallbk.php";

            Outcome outcome = notify("signature");

            JSONObject answer = new JSONObject(outcome.success);
            assertEquals("order-1", answer.getString("order_id"));
            // The answer echoes the language the request carried, which must match
            // AppUtils.getLanguage for the app context.
            assertEquals(AppUtils.getLanguage(XLApplication.getContext()), answer.getString("language"));
            assertNull(outcome.fail);
        }
    }

    @Test
    public void refusedAndUnreachableCallOnFailWithAMessage() throws Exception {
        try (GameServer server = new GameServer(false)) {
            XLSdkData.BASE_URL = server.baseUrl() + "web/sdkCallbk.php";
            // The server refuses an empty signature with a 400 reply, which reaches onFail only.
            Outcome refused = notify("");
            assertTrue(refused.fail, refused.fail.startsWith("HTTP 400"));
            assertNull(refused.success);
        }

        // Nothing answers at this address, yet the failure must still arrive with a non-null
        // message.
        XLSdkData.BASE_URL = "http://127.0.0.1:1/sdkCallbk.php";
        Outcome unreachable = notify("signature");
        assertNotNull(unreachable.fail);
        assertNull(unreachable.success);
    }
}
