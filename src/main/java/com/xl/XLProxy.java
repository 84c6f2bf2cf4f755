/*
 * Starts a Google Play purchase and reports finished purchases to analytics. realPay is the entry
 * point: it checks in order that a network is available, that the Play Store is installed and that
 * price, SKU and order id are non-empty, showing a toast and stopping at the first failure, then
 * opens PayActivity with the three values. eventPurchase sends one purchase through
 * FacebookReport, FireBaseReport and AppFlyReport.
 */
package com.xl;

import android.app.Activity;
import android.content.Intent;

import com.melsatia.XLCallback;
import com.report.AppFlyReport;
import com.report.FacebookReport;
import com.report.FireBaseParams;
import com.report.FireBaseReport;
import com.utils.AppUtils;
import com.utils.NetWork;
import com.utils.StringUtils;
import com.utils.XLToast;
import com.xl.wuyu.PayActivity;
import com.xl.wuyu.R;

import java.math.BigDecimal;
import java.util.Currency;

public class XLProxy {

    private static final Object OBJECT = new Object();
    private static XLProxy instance;
    private Activity mActivity;

    public XLCallback hiCallback;

    /**
     * Lazily created singleton; the lock is taken only while the instance is still null.
     */
    public static XLProxy getInstance() {
        if (instance == null) {
            synchronized (OBJECT){
                if (instance == null){
                    instance = new XLProxy();
                }
            }
        }
        return instance;
    }

    //开始支付按钮
    public void realPay(Activity activity, String price, String sku, String orderId) {
        // A null activity makes the whole call do nothing, with no toast.
        if (null != activity) {
            mActivity = activity;
            // 检查网络
            boolean isOk = NetWork.isNetWork(mActivity);
            if (!isOk) {
                XLToast.toast(mActivity, mActivity.getResources().getString(R.string.bs_network_err));
                return;
            }
            boolean isInstall = AppUtils.installGooglePlay(mActivity);
            if (isInstall) {
                // 网络和支付组件正常

                if (StringUtils.isEmpty(sku) || StringUtils.isEmpty(orderId) || StringUtils.isEmpty(price)) {
                    XLToast.toast(mActivity, mActivity.getResources().getString(R.string.bs_zf_param_null));
                    return;
                }
                goBuy(mActivity, price, sku, orderId);
            } else {
                // 支付组件不可用
                XLToast.toast(mActivity, mActivity.getResources().getString(R.string.bs_zf_billing_unavailable));

            }
        }
    }

    /**
     * 发起支付计费
     *
     * @param mActivity
     * @param price
     * @param sku
     * @param OrderId
     */
    private void goBuy(Activity mActivity, String price, String sku, String OrderId) {
        // The values travel as string extras under the keys price, googleSku and googleOrderId.
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("googleSku", sku);
        intent.putExtra("googleOrderId", OrderId);

        mActivity.startActivity(intent);
    }

    // 付费埋点
    public void eventPurchase(String price, String sku, String ldOrderId) {
        try {
            // The price must be a decimal string such as 4.99; otherwise the BigDecimal
            // constructor throws before any report is sent, and the catch only prints it. The
            // currency is always USD.
            FacebookReport.purchase(new BigDecimal(price), Currency.getInstance("USD"));
            FireBaseParams params = new FireBaseParams.Builder().param1("sku", sku).param1("orderId", ldOrderId).build();
            FireBaseReport.getInstance().logEvent("purchase", params);
            AppFlyReport.getInstance().czPost(price, ldOrderId, "USD");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
