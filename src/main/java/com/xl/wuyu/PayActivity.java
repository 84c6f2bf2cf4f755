/*
 * Runs one in-app purchase inside an activity. It reads the product id, price and order id from
 * the launching intent and connects a BillingClient. Before paying, it clears any purchases the
 * store still holds. Held purchases are either consumed directly or verified with the server and
 * then consumed, and each completed consume re-runs the scan, so payment starts only once the scan
 * finds none. A new purchase is verified with the server, consumed and reported, and then the
 * activity finishes. Errors and disconnects go through a handler that shows a blocking dialog or
 * closes the activity after a short delay.
 */
package com.xl.wuyu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melsatia.XLHttpCallback;
import com.http.GoogleHttpProxy;
import com.utils.StringUtils;
import com.utils.XLToast;
import com.xl.XLProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own PurchasesUpdatedListener, so the outcome of launchBillingFlow arrives in
 * onPurchasesUpdated on this instance.
 */
public class PayActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Tag for most log lines here; the server callbacks in esVerifyCharge log under their own
     * tags.
     */
    private final String mTag = "EsGooglePay";
    /**
     * 道具id
     */
    private String gSku;

    /**
     * 订单号
     */
    private String esOrderId;

    /**
     * 价格
     */
    private String price;

    /**
     * Built in initGoogle, rebuilt whenever startConnection finds it null or already ready, and
     * disconnected in onDestroy when ready.
     */
    BillingClient mBillingClient;
    /**
     * Set in onCreate; getStringId and the verification-failure toasts read resources through it,
     * so they must not run before onCreate.
     */
    private Context mContext;
    /**
     * Created in the constructor, so delayed finish messages and dialog messages can be posted
     * from any billing or network callback.
     */
    private final EsHandler mHandlers;

    public PayActivity() {
        mHandlers = new EsHandler(this);
    }

    //仅发起一次商品查询与支付
    private boolean showPayUi = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_google);

        mContext = this;

        // Billing starts only after mContext is set, because every error path resolves strings
        // through getStringId.
        initData();
    }

    private void initData() {

        // The launching code must supply these exact extra keys: the SKU drives the product query,
        // the order id is attached to the purchase and sent for verification, and the price is
        // reported after verification.
        gSku = getIntent().getStringExtra("googleSku");
        price = getIntent().getStringExtra("price");
        esOrderId = getIntent().getStringExtra("googleOrderId");

        boolean isParamNotNull = StringUtils.isAllNotEmpty(gSku, esOrderId, price);

        // If the check fails, the activity shows a missing-parameter toast and closes without
        // creating a billing client.
        if (isParamNotNull) {
            initGoogle();

        } else {
            XLToast.toast(this, getStringId(R.string.a_zf_param_null));
            finish();
        }
    }

    private void initGoogle() {
        Log.d(mTag, "initGoogle");
        // Registering this activity as listener is what routes purchase results to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    public void startConnection() {
        // A null client, or one that already reports ready, leads to a fresh client being built,
        // and initGoogle calls back here to connect it; an existing unready client is connected
        // directly.
        if (mBillingClient == null || mBillingClient.isReady()) {
            initGoogle();
            return;
        }

        Log.d(mTag, "BillingClient: Start connection...");
        mBillingClient.startConnection(billingClientStateListener);
    }

    /**
     * The setup result decides the next step: a ready client moves on to scanning held purchases,
     * and any failure ends in a dialog whose OK button closes the activity.
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.e(mTag, "onBillingSetupFinished code = " + billingResult.getResponseCode()
                    + " ,  msg = " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (mBillingClient.isReady()) {
                    queryPurchases();
                } else {
                    // An OK code with a client that still is not ready is treated as an init
                    // failure and shown as a blocking dialog.
                    sendHandlerMessage(getStringId(R.string.a_zf_init_fail));
                }
            } else {
                //初始化失败
                showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // No reconnect is tried here; the user gets a dialog, and dismissing it closes the
            // activity.
            sendHandlerMessage(getStringId(R.string.a_zf_end_connection));
        }
    };


    private void queryPurchases() {

        Log.d(mTag, "queryPurchases");

        // This can be reached from consume callbacks after the connection dropped, so it
        // reconnects first, and setup calls back here once ready.
        if (mBillingClient == null || mBillingClient.isReady() == false) {
            startConnection();
            return;
        }

        Log.d(mTag, "queryPurchases1");
        // 谷歌查询订单
        List<Purchase> purchasesList = mBillingClient.queryPurchases("inapp").getPurchasesList();
        Log.d(mTag, "queryPurchases2");

        // The synchronous in-app purchase query may give no list; that case goes straight to
        // payment, like an empty list.
        if (purchasesList == null) {
            Log.d(mTag, "本地无待处理订单,调支付2");
            queryAndPayPurchases(gSku, 2);
            return;
        }

        else {
            Log.d(mTag, "queryPurchases3");
            if(purchasesList.size() > 0){
                Log.d(mTag, "queryPurchases.size()" + purchasesList.size());

                // Each held purchase starts a consume, either directly or after server
                // verification, and a successful consume, or a second consume attempt whatever its
                // result, calls queryPurchases again. The scan therefore repeats until the list is
                // empty. Example: two held purchases start two consumes, both re-scans may reach
                // queryAndPayPurchases, and showPayUi lets only the first start payment.
                for(int i = 0 ; i < purchasesList.size() ; i++){
                    Log.d(mTag,
                    "purchasesList:" + purchasesList.get(i).getPurchaseToken() + "\n" +
                        purchasesList.get(i).getPurchaseState() + "\n" +
                        purchasesList.get(i).getAccountIdentifiers().getObfuscatedAccountId() + "\n");

                    //谷歌后台界面上的已验证/已确认订单
                    if (purchasesList.get(i).isAcknowledged()) {
                        // Purchases that are already acknowledged are consumed without server
                        // verification.
                        Log.d(mTag, "queryPurchases_已确认/已验证,消耗");
                        consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                    } else {
                        Purchase purchase = purchasesList.get(i);
                        String PurchaseToken = purchase.getPurchaseToken();
                        String OriginalJson = purchase.getOriginalJson();
                        String Signature = purchase.getSignature();

                        //漏单订单号
                        if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                            String ldOrderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();

                            Log.d(mTag, "queryPurchases_漏单，服务端验证");
                            esVerifyCharge(true, PurchaseToken, OriginalJson, Signature, ldOrderId);
                        } else {
                            // Without an order id there is nothing to verify against, so the
                            // purchase is only consumed.
                            Log.d(mTag, "queryPurchases_谷歌订单号为空,消耗");
                            consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                        }
                    }
                }
            }

            else{
                Log.d(mTag, "本地无待处理订单,调支付1");
                // Nothing is left to clear, so the current SKU is queried and paid.
                queryAndPayPurchases(gSku, 1);
            }
        }
    }

    //查询商品详情并发起支付
    private void queryAndPayPurchases(final String purchaseId, int type) {
        if (mBillingClient == null) {
            return;
        }

        // The flag is cleared before the async query starts, so repeated calls from the purchase
        // scan launch at most one product query and purchase flow per activity.
        if (showPayUi) {
            showPayUi = false;

            List<String> purchaseList = new ArrayList<>();
            purchaseList.add(purchaseId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(purchaseList).setType("inapp");
            mBillingClient.querySkuDetailsAsync(
                    params.build(),
                    (billingResult, skuDetailsList) -> {
                        Log.e(mTag, "onSkuDetailsResponse code = " + billingResult.getResponseCode()
                                + " ,  msg = " + billingResult.getDebugMessage()
                                + " , skuDetailsList = " + skuDetailsList);

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                SkuDetails skuDetails = null;
                                // Only an entry whose SKU equals purchaseId is used; if several
                                // match, the last one wins.
                                for (SkuDetails details : skuDetailsList) {
                                    Log.e(mTag, "onSkuDetailsResponse skuDetails = " + details.toString());
                                    if (purchaseId.equals(details.getSku())) {
                                        skuDetails = details;
                                    }
                                }
                                if (skuDetails != null) {
                                    pay(skuDetails);
                                } else {
                                    // Code 101 is a local value, not a billing response;
                                    // showErrorDialog maps it to the no-item message.
                                    showErrorDialog(101, "");
                                }
                            } else {
                                showErrorDialog(101, "");
                            }
                        } else {
                            showErrorDialog(101, "");
                        }
                    });
        }

    }

    private void pay(SkuDetails skuDetails) {
        // A lost connection at this point ends in an error dialog instead of reconnecting.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            showErrorDialog(2, "");
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(esOrderId)
                .build();
        // Only a failure to launch is handled here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(this, flowParams);
        int e = billingResult.getResponseCode();
        if (e != BillingClient.BillingResponseCode.OK) {
            showErrorDialog(e, "");
        }
    }

    /**
     * 支付结果处理
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(mTag, "onPurchasesUpdated code = " + billingResult.getResponseCode()
                + " ,  msg = " + billingResult.getDebugMessage());

        //支付成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each returned purchase is verified against this activity's esOrderId with isLouDan
            // false, so success leads to a consume and then to finish.
            for (Purchase purchase : purchases) {
                String PurchaseToken = purchase.getPurchaseToken();
                String OriginalJson = purchase.getOriginalJson();
                String Signature = purchase.getSignature();

                esVerifyCharge(false, PurchaseToken, OriginalJson, Signature, esOrderId);

            }

        }
        //其他状态(失败 取消)
        else {
            // A cancellation becomes a toast and a delayed finish; other codes become a blocking
            // dialog, with the debug message appended when it is non-empty.
            showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * @param isLouDan      true:漏单
     * @param purchaseToken 谷歌订单号
     * 消耗
     */
    public void consumeAsyncOrder(boolean isLouDan, String purchaseToken) {
        if (mBillingClient == null) {
            return;
        }

        // The acknowledge is sent before the consume and its result is only logged; only the
        // consume result decides what happens next.
        acknowledgePurchase(purchaseToken);

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // On success, isLouDan true re-runs the purchase scan to handle the next held purchase,
        // while false finishes the activity after 300 ms; on failure the consume is tried once
        // more through consumeAsyncOrder2.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(mTag, "consume_消耗成功");

                    if (isLouDan) {
                        Log.d(mTag, "consume_漏单消耗成功1");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume_正常支付，消耗成功1");

                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    consumeAsyncOrder2(isLouDan, purchaseToken);
                }
            }
        });
    }

    //消耗失败，再消耗一次
    public void consumeAsyncOrder2(boolean isLouDan, String purchaseToken) {
        if (mBillingClient == null) {
            return;
        }

        acknowledgePurchase(purchaseToken);

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // This is the second and last attempt: whatever the result, the flow continues exactly as
        // after a success, re-scanning for isLouDan true and finishing after 300 ms otherwise.
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(mTag, "consume2_消耗成功");

                    if (isLouDan) {
                        Log.d(mTag, "consume2_漏单消耗成功1");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume2_正常支付，消耗成功1");
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    if (isLouDan) {
                        Log.d(mTag, "consume2_漏单消耗失败2");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume2_正常支付，消耗失败2");
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }

                }
            }
        });
    }

    /**
     * 确认
     * @param PurchaseToken
     */
    private void acknowledgePurchase(String PurchaseToken) {
        // The acknowledge is skipped when the client is missing or not ready, and it is not
        // retried.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(PurchaseToken)
                        .build();
        // The result is only logged; callers do not wait for it.
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(mTag, "Acknowledge purchase success");
            } else {
                Log.d(mTag, "Acknowledge purchase failed," + "code=" + billingResult.getResponseCode()
                        + ",\nerrorMsg=" + billingResult.getDebugMessage());
            }
        };
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * @param isLouDan
     * @param purchaseToken
     * @param OriginalJson
     * @param Signature
     * @param ldOrderId     校验订单
     */
    private void esVerifyCharge(boolean isLouDan, String purchaseToken, String OriginalJson, String Signature, String ldOrderId) {
        Log.e(mTag, "esVerifyCharge");
        // The server receives the original purchase JSON, its signature and the order id, and the
        // callback decides what happens to the purchase.
        GoogleHttpProxy.orderHttpProxy(PayActivity.this, new XLHttpCallback() {
            @Override
            public void onSuccess(String data) {
                Log.e("pay onSuccess:", data);

                // After a successful check the purchase is always consumed; isLouDan only decides
                // whether the consume callback re-scans or finishes.
                if (isLouDan) {
                    Log.d(mTag, "Verify_漏单验证成功1");
                    consumeAsyncOrder(true, purchaseToken);
                } else {
                    Log.d(mTag, "Verify_正常支付流程,订单验证成功1");

                    consumeAsyncOrder(false, purchaseToken);
                }

                // The purchase event uses this activity's price, gSku and esOrderId in both
                // branches, and it is sent right after the consume starts, not after it completes.
                XLProxy.getInstance().eventPurchase(price,gSku,esOrderId);

            }

            @Override
            public void onFail(String errorMsg) {
                Log.e("pay onFail:", errorMsg);
                try {
                    // A held purchase is consumed even when verification fails, so the scan can
                    // move on. A new purchase is not consumed: the user sees a failure toast and
                    // the activity closes.
                    if (isLouDan) {
                        Log.d(mTag, "Verify_漏单验证失败4");
                        consumeAsyncOrder(true, purchaseToken);
                    } else {
                        Log.d(mTag, "Verify_正常支付流程，验证失败4");
                        XLToast.toast(mContext, mContext.getResources().getString(R.string.a_zf_fail));

                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }

                } catch (Exception e) {
                    // If the toast or the resource lookup throws, the same branch runs again, so
                    // the flow still consumes or finishes.
                    e.printStackTrace();
                    if (isLouDan) {
                        Log.d(mTag, "Verify_漏单验证失败5");
                        consumeAsyncOrder(true, purchaseToken);
                    } else {
                        Log.d(mTag, "Verify_正常支付流程，验证失败5");
                        XLToast.toast(mContext, mContext.getResources().getString(R.string.a_zf_fail));

                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }

                }

            }
        }, OriginalJson, Signature, ldOrderId);
    }

    /**
     * Message code 2 carries the text in obj, and handleMessage turns it into a blocking dialog.
     */
    public void sendHandlerMessage(String str) {
        Log.d(mTag, "sendHandlerMessage:" + str);
        Message message1 = new Message();
        message1.obj = str;
        message1.what = 2;
        mHandlers.sendMessage(message1);
    }

    /**
     * Static, so it holds no implicit reference to the activity. The weak reference lets a
     * destroyed activity be collected while delayed messages are still queued, and such messages
     * are then dropped.
     */
    private static class EsHandler extends Handler {
        private final WeakReference<PayActivity> mActivity;

        EsHandler(PayActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayActivity activity = this.mActivity.get();
            if (activity != null) {
                //处理逻辑
                activity.handleMessage(msg);
            }

        }
    }

    /**
     * Code 1 closes the activity. Code 2 shows a non-cancelable dialog with the text from obj,
     * whose OK button closes the activity. Other codes are ignored.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                //关闭支付流程
                finish();
                break;
            case 2:
                String message1 = null;
                try {
                    if (message.obj != null) {
                        message1 = (String) message.obj;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
                    builder.setTitle(getStringId(R.string.a_title));
                    builder.setMessage(message1);
                    builder.setPositiveButton(getStringId(R.string.a_sure), (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    // The dialog is skipped once the activity is finishing, so a late error after
                    // a finish message is not shown on a closing window.
                    if (!this.isFinishing() && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or showing the dialog throws, the activity just closes.
                    finish();
                }
                break;
        }
    }

    /**
     * This depends on mContext, so it only works after onCreate.
     */
    public String getStringId(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Maps a billing response code, or the local code 101, to a localized message and passes it to
     * the dialog path, appending sendStr on its own line when it is non-empty. Example:
     * ITEM_UNAVAILABLE with debug text gives the no-item text, a newline, the error-code label
     * followed by that constant's number, a newline, and then the debug text.
     */
    private void showErrorDialog(int errorNo, String sendStr) {
        String err = "";

        switch (errorNo) {
            // Cancel is the only code that skips the dialog: it shows a toast and finishes 300 ms
            // later.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                XLToast.toast(this, getStringId(R.string.a_zf_cancel));
                mHandlers.sendEmptyMessageDelayed(1, 300);
                return;

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // Network connection is down
                err = getStringId(R.string.a_zf_end_connection);
                break;

            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // Billing API version is not supported for the type requested
                err = getStringId(R.string.a_zf_billing_unavailable);
                break;

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // Requested product is not available for purchase
                err = getStringId(R.string.a_zf_no_item) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // Invalid arguments provided to the API
                err = getStringId(R.string.a_zf_developer_error) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.DEVELOPER_ERROR;
                break;

            case BillingClient.BillingResponseCode.ERROR: // Fatal error during the API action
                err = getStringId(R.string.a_zf_developer_error) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.ERROR;
                break;

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // Failure to consume since item is not owned
                err = getStringId(R.string.a_zf_developer_error) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
                break;

            // This is the local code used by queryAndPayPurchases when the product query fails or
            // finds no matching SKU; unlike most cases, no number is appended.
            case 101:
                err = getStringId(R.string.a_zf_no_item);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                err = getStringId(R.string.a_zf_end_connection) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                err = getStringId(R.string.a_zf_billing_unavailable) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                err = getStringId(R.string.a_zf_developer_error) + "\n" + getStringId(R.string.error_code)
                        + BillingClient.BillingResponseCode.SERVICE_TIMEOUT;
                break;
            // Any other code reuses the developer-error text with the raw code appended.
            default:
                err = getString(R.string.a_zf_developer_error) + "\n" + getStringId(R.string.error_code) + errorNo;
                break;

        }

        if (StringUtils.isEmpty(sendStr)) {
            sendHandlerMessage(err);
        } else {
            sendHandlerMessage(err + "\n" + sendStr);
        }
    }

    /**
     * Asks before leaving. OK dismisses and closes the activity after 300 ms, while the negative
     * button only dismisses, so billing continues. Touching outside does not cancel it.
     */
    public void showDialogView(String msgStr) {
        try {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle(getStringId(R.string.a_zf_cancel));
            dialog.setMessage(msgStr);
            dialog.setPositiveButton(getStringId(R.string.a_sure),
                    (dialog1, w) -> {
                        dialog1.dismiss();
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    });
            dialog.setNegativeButton(getStringId(R.string.a_zf_close), (dialog12, w) -> dialog12.dismiss());
            android.app.AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs, and leaving requires
        // confirming the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showDialogView(getStringId(R.string.a_zf_cancel));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.d(mTag, "ON_DESTROY");
            mBillingClient.endConnection();
        }
    }
}
