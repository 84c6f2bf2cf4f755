/*
 * Robolectric tests of PayActivity's purchase flow. Each test runs against a fresh GameServer that
 * records verified order ids, with a spied XLProxy installed as the singleton. Without paidBilling
 * the real billing client is used and the activity shows billing unavailable. With it, a
 * statically mocked BillingClient answers from the test's fields, so a test sets owned, items,
 * flowResult or bought before launching. launch waits until the activity finishes or shows a
 * dialog, and the checks then read toasts, dialogs, server records and the client's calls.
 */
package com.xl.wuyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.utils.XLSdkData;
import com.xl.XLProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * A shared OK result. The launchBillingFlow stub compares flowResult to it by identity, so
     * only this instance counts as success.
     */
    private static final BillingResult OK = result(BillingClient.BillingResponseCode.OK);

    private GameServer server;
    private MockedStatic<BillingClient> billing;
    private BillingClient client;
    private XLProxy proxy;
    /** What the store answers: owned purchases per query, known items, the flow's outcome. */
    private final List<List<Purchase>> owned = new ArrayList<>();
    private List<SkuDetails> items;
    /**
     * Defaults to OK, so the flow reports bought unless a test sets another result.
     */
    private BillingResult flowResult = OK;
    private Purchase bought;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(false);
        XLSdkData.BASE_URL = server.baseUrl() + "web/sdkCallbk.php";
        // The spy replaces the XLProxy singleton so that eventPurchase calls from PayActivity can
        // be verified.
        proxy = spy(new XLProxy());
        ReflectionHelpers.setStaticField(XLProxy.class, "instance", proxy);
        // The store knows one item, gem_1, priced at 4990000 micros, which is 4.99 USD.
        items = Collections.singletonList(new SkuDetails("{\"productId\":\"gem_1\",\"type\":\"inapp\","
                + "\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
    }

    @After
    public void tearDown() {
        server.close();
        // billing is only set by paidBilling. The static mock must be closed so it does not carry
        // over into the next test.
        if (billing != null) {
            billing.close();
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
    }

    private static Purchase purchase(String token, String orderId, String signature) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.xl.wuyu")
                .put("productId", "gem_1").put("purchaseTime", 1).put("purchaseState", 0)
                .put("purchaseToken", token).put("obfuscatedAccountId", orderId)
                .put("acknowledged", false).toString(), signature);
    }

    private static Intent order(boolean withSku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("price", "4.99").putExtra("googleOrderId", "order-1");
        return withSku ? intent.putExtra("googleSku", "gem_1") : intent;
    }

    /** Sets billing paid: a mocked client that answers from the fields above. */
    private void paidBilling() {
        // Mocking the static newBuilder makes PayActivity's builder chain return the mocked
        // client, until tearDown closes the mock.
        billing = mockStatic(BillingClient.class);
        BillingClient.Builder builder = mock(BillingClient.Builder.class);
        client = mock(BillingClient.class);
        billing.when(() -> BillingClient.newBuilder(any())).thenReturn(builder);
        when(builder.setListener(any())).thenReturn(builder);
        when(builder.enablePendingPurchases()).thenReturn(builder);
        when(builder.build()).thenReturn(client);
        // Reports not ready on the first check and ready on every later one, so startConnection is
        // needed first.
        when(client.isReady()).thenReturn(false, true);
        doAnswer(call -> {
            // Setup finishes at once, synchronously, with OK.
            call.<BillingClientStateListener>getArgument(0).onBillingSetupFinished(OK);
            return null;
        }).when(client).startConnection(any());
        // Each purchase query takes the next list from owned and finds none once owned is used up.
        // A test that adds one leftover list sees it on the first query and nothing after.
        when(client.queryPurchases("inapp")).thenAnswer(call -> new Purchase.PurchasesResult(OK,
                owned.isEmpty() ? Collections.emptyList() : owned.remove(0)));
        doAnswer(call -> {
            call.<SkuDetailsResponseListener>getArgument(1).onSkuDetailsResponse(OK, items);
            return null;
        }).when(client).querySkuDetailsAsync(any(), any());
        // The flow calls back onPurchasesUpdated synchronously, with bought on OK and null
        // purchases otherwise. launchBillingFlow itself always returns OK.
        when(client.launchBillingFlow(any(), any())).thenAnswer(call -> {
            call.<PayActivity>getArgument(0).onPurchasesUpdated(flowResult,
                    flowResult == OK ? Collections.singletonList(bought) : null);
            return OK;
        });
        doAnswer(call -> {
            // Consumption succeeds and echoes the token, which the token matcher checks.
            call.<ConsumeResponseListener>getArgument(1)
                    .onConsumeResponse(OK, call.<ConsumeParams>getArgument(0).getPurchaseToken());
            return null;
        }).when(client).consumeAsync(any(), any());
    }

    private static PayActivity launch(Intent intent) throws InterruptedException {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Either end state means the flow has settled: the activity finished, or a dialog was
        // shown.
        GameHarness.waitUntil(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    private static ConsumeParams token(String token) {
        return argThat(params -> token.equals(params.getPurchaseToken()));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unpaidBillingShowsUnavailableAndItsButtonCloses() throws Exception {
        // No paidBilling here, so the real client is used and billing is reported unavailable.
        PayActivity activity = launch(order(true));

        // The message must begin with the unavailable text followed by a newline.
        assertTrue(dialogText().startsWith(activity.getString(R.string.a_zf_billing_unavailable) + "\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExtrasToastAndClose() throws Exception {
        PayActivity activity = launch(order(false));

        // A missing sku is refused with a toast and a finish, before any dialog.
        assertEquals(activity.getString(R.string.a_zf_param_null), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        PayActivity activity = launch(order(true));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog can't be dismissed by touching outside it, and the activity stays
        // open until the positive button is pressed.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing may take looper time, so the test waits for it.
        GameHarness.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPurchaseIsVerifiedConsumedReportedAndCloses() throws Exception {
        paidBilling();
        bought = purchase("token-1", "order-1", "signature");

        PayActivity activity = launch(order(true));

        // One new purchase: the server verifies order-1, the client consumes token-1, and XLProxy
        // reports the sale with its price, sku and order id.
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("order-1"), server.verifiedOrderIds);
        verify(client).consumeAsync(token("token-1"), any());
        verify(proxy).eventPurchase("4.99", "gem_1", "order-1");
    }

    @Test
    public void leftoverPurchaseIsSettledBeforeTheNewOne() throws Exception {
        paidBilling();
        // The first purchase query returns a leftover purchase for old-order; later queries find
        // none.
        owned.add(Collections.singletonList(purchase("token-0", "old-order", "signature")));
        bought = purchase("token-1", "order-1", "signature");

        PayActivity activity = launch(order(true));

        assertTrue(activity.isFinishing());
        // The leftover is verified and consumed before the new flow starts, and the new purchase
        // follows.
        assertEquals(Arrays.asList("old-order", "order-1"), server.verifiedOrderIds);
        InOrder inOrder = inOrder(client);
        inOrder.verify(client).consumeAsync(token("token-0"), any());
        inOrder.verify(client).launchBillingFlow(any(), any());
        inOrder.verify(client).consumeAsync(token("token-1"), any());
    }

    @Test
    public void itemTheStoreDoesNotKnowShowsError101() throws Exception {
        paidBilling();
        // With no known items the flow never starts, and the no-item dialog is shown.
        items = Collections.emptyList();

        PayActivity activity = launch(order(true));

        assertEquals(activity.getString(R.string.a_zf_no_item), dialogText());
        verify(client, never()).launchBillingFlow(any(), any());
    }

    @Test
    public void userCancelToastsAndCloses() throws Exception {
        paidBilling();
        // A cancelled flow gives null purchases; the activity toasts and finishes without a
        // dialog.
        flowResult = result(BillingClient.BillingResponseCode.USER_CANCELED);

        PayActivity activity = launch(order(true));

        assertEquals(activity.getString(R.string.a_zf_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedVerificationToastsAndClosesWithoutConsuming() throws Exception {
        paidBilling();
        // The server refuses an empty signature, so nothing is recorded or consumed and the fail
        // toast is shown.
        bought = purchase("token-1", "order-1", "");

        PayActivity activity = launch(order(true));

        assertEquals(activity.getString(R.string.a_zf_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(server.verifiedOrderIds.isEmpty());
        verify(client, never()).consumeAsync(any(), any());
    }
}
