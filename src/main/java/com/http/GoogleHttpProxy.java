/*
 * Sends a purchase notification to the backend. The receipt JSON, its signature and the order id
 * are packed with the device id into one JSON string, which is posted as the
 * "sdk.pay.notification" service to the release server, and the result comes back through an
 * XLHttpCallback.
 */
package com.http;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.melsatia.XLHttpCallback;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;
import com.utils.XLSdkData;

import org.json.JSONObject;

public class GoogleHttpProxy {
    /**
     * The activity is cast to LifecycleOwner for the request, so it must implement that interface
     * or the cast throws ClassCastException.
     */
    public static void orderHttpProxy(Activity mActivity, final XLHttpCallback httpCallback, String OriginalJson, String Signature, String ldOrderId) {
        ((PostRequest) EasyHttp.post((LifecycleOwner) mActivity).api(new CommonApi().setData(getPayJson(OriginalJson, Signature, ldOrderId)).setService("sdk.pay.notification")).server(new ReleaseServer())).request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String result) {
                httpCallback.onSuccess(result);
            }

            @Override
            public void onFail(Exception e) {
                // The exception is logged, and only its message is passed on, which may be null.
                Log.e("Config", e.toString());
                httpCallback.onFail(e.getMessage());
            }
        });
    }

    public static String getPayJson(String OriginalJson, String Signature, String ldOrderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("udid", XLSdkData.AndroidId);
            object.put("data", OriginalJson);
            object.put("sign", Signature);
            object.put("order_id", ldOrderId);
            Log.e("EsGooglePay:", object.toString());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
