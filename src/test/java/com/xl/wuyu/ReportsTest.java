/*
 * Checks under Robolectric that game events sent through the page's "android" JavaScript bridge,
 * and purchases sent through XLProxy, reach AppsFlyer, Facebook and Firebase with the expected
 * event names and parameters. Before each test, the static entry points of the three SDKs are
 * replaced so that they hand back one mock instance each. The tests then verify calls on those
 * mocks. After each test, the static mocks are closed. The event test starts the app against a
 * local GameServer through GameHarness and gets the bridge object from the WebView's shadow.
 */
package com.xl.wuyu;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.report.FireBaseReport;
import com.xl.XLProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Each handle keeps its static mock active on the current thread until it is closed in
     * closeMocks.
     */
    private MockedStatic<AppsFlyerLib> appsFlyerStatic;
    private MockedStatic<AppEventsLogger> facebookStatic;
    private MockedStatic<FirebaseAnalytics> firebaseStatic;
    /**
     * JUnit builds a new test instance for each test method, so every test gets fresh mocks with
     * no calls recorded.
     */
    private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
    private final AppEventsLogger facebook = mock(AppEventsLogger.class);
    private final FirebaseAnalytics firebase = mock(FirebaseAnalytics.class);

    @Before
    public void mockTheSdks() {
        appsFlyerStatic = mockStatic(AppsFlyerLib.class);
        // While appsFlyerStatic is open, every AppsFlyerLib.getInstance() call returns the
        // appsFlyer mock. The Facebook and Firebase factories below accept any argument for the
        // same effect.
        appsFlyerStatic.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
        facebookStatic = mockStatic(AppEventsLogger.class);
        facebookStatic.when(() -> AppEventsLogger.newLogger(any())).thenReturn(facebook);
        firebaseStatic = mockStatic(FirebaseAnalytics.class);
        firebaseStatic.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(firebase);
        // This runs only after all three static mocks are in place, so any SDK factory it calls
        // returns the mocks.
        FireBaseReport.getInstance().initFireBase(XLApplication.getContext());
    }

    @After
    public void closeMocks() {
        // Mockito refuses to register a second static mock for the same class on a thread while
        // one is still open. Without these closes, the next test's mockStatic calls would fail.
        appsFlyerStatic.close();
        facebookStatic.close();
        firebaseStatic.close();
    }

    /**
     * Registers an argThat matcher and returns the placeholder it gives, so it only works as an
     * argument inside verify. It matches a non-null Bundle whose string under key equals value,
     * and extra keys are allowed. For example, with("method", "Guest") accepts a bundle holding
     * method=Guest plus anything else.
     */
    private static Bundle with(String key, String value) {
        return argThat(bundle -> bundle != null && value.equals(bundle.getString(key)));
    }

    /**
     * Takes alternating keys and values: map("loginDays", "2") gives {loginDays=2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key. Wrapped in eq, the whole map must be
     * equal, unlike with(), which ignores other entries.
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void gameEventsReachAllThreeSdks() throws Exception {
        // Try-with-resources stops the local server even when a verify fails.
        try (GameServer server = new GameServer(false)) {
            // Gets the object the activity registered on its WebView under the name "android",
            // which is what the page's script would call.
            MainActivity.MJavascriptInterface bridge = (MainActivity.MJavascriptInterface)
                    shadowOf(GameHarness.start(server).mWebView).getJavascriptInterface("android");

            // The JSON carries no mode, yet every SDK is expected to report the registration as
            // "Guest".
            bridge.AF_Event_Name("{\"type\":\"Registration\",\"username\":\"player1\",\"data\":\"uid-9\"}");
            verify(appsFlyer).logEvent(any(), eq("af_complete_registration"),
                    eq(map("userName", "player1", "userId", "uid-9", "mode", "Guest")));
            verify(facebook).logEvent(eq("fb_mobile_complete_registration"), with("fb_registration_method", "Guest"));
            verify(firebase).logEvent(eq("sign_up"), with("method", "Guest"));

            // Day 2 has its own event name, and Facebook gets it with no parameters at all.
            bridge.AF_Event_Name("{\"type\":\"KeepEvent\",\"username\":\"player1\",\"data\":\"2\"}");
            verify(appsFlyer).logEvent(any(), eq("2_DayS_login"), eq(map("loginDays", "2")));
            verify(facebook).logEvent("2_DayS_login");
            verify(firebase).logEvent(eq("2_DayS_login"), with("eventParam1", "2"));

            // Day 5 has no dedicated event, so it is expected under other_DayS_login, with the day
            // count passed as a parameter to each SDK.
            bridge.AF_Event_Name("{\"type\":\"KeepEvent\",\"username\":\"player1\",\"data\":\"5\"}");
            verify(appsFlyer).logEvent(any(), eq("other_DayS_login"), eq(map("loginDays", "5")));
            verify(facebook).logEvent(eq("other_DayS_login"), with("LoginDays", "5"));
            verify(firebase).logEvent(eq("other_DayS_login"), with("eventParam1", "5"));

            // For a Level event the name travels in username. With empty data, AppsFlyer gets an
            // empty map, Facebook gets fb_content "0" and Firebase gets a null bundle.
            bridge.AF_Event_Name("{\"type\":\"Level\",\"username\":\"level_10\",\"data\":\"\"}");
            verify(appsFlyer).logEvent(any(), eq("level_10"), eq(Collections.emptyMap()));
            verify(facebook).logEvent(eq("level_10"), with("fb_content", "0"));
            verify(firebase).logEvent(eq("level_10"), isNull());
        }
    }

    @Test
    public void purchaseReachesAllThreeSdksUnlessThePriceIsNoNumber() {
        // The price is passed as text. Facebook is expected to get it as the BigDecimal 4.99 in
        // USD, and AppsFlyer as both af_price and af_revenue.
        XLProxy.getInstance().eventPurchase("4.99", "gem_1", "order-1");
        verify(facebook).logPurchase(eq(new BigDecimal("4.99")), eq(Currency.getInstance("USD")),
                with("fb_currency", "USD"));
        verify(firebase).logEvent(eq("purchase"), argThat(bundle ->
                "gem_1".equals(bundle.getString("sku")) && "order-1".equals(bundle.getString("orderId"))));
        verify(appsFlyer).logEvent(any(), eq("af_purchase"), eq(map("af_price", "4.99", "af_revenue", "4.99",
                "af_currency", "USD", "af_order_id", "order-1")));

        // Forgets the calls from the first purchase, so verifyNoInteractions below judges only the
        // second one.
        clearInvocations(appsFlyer, facebook, firebase);
        // A price that does not parse as a number must produce no call on any of the three SDKs.
        XLProxy.getInstance().eventPurchase("free", "gem_1", "order-2");
        verifyNoInteractions(appsFlyer, facebook, firebase);
    }
}
