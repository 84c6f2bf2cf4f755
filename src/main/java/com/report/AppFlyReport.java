/*
 * Sends analytics events to AppsFlyer through one shared instance. initSdk stores the context that
 * eventTrack passes with each event. initAppFly registers the app key with a listener that only
 * logs attribution data, then starts tracking. The event methods each build a map under fixed keys
 * (customEvent's is empty) and hand it to eventTrack, which catches any exception thrown while
 * logging. initSdk should run before the event methods, because events are sent with whatever
 * context the field holds at that moment.
 */
package com.report;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppFlyReport {
    private static AppFlyReport instance;
    /**
     * Null until initSdk gets a non-null context; a null argument leaves any earlier value in
     * place.
     */
    Context mContext;

    private AppFlyReport() {
    }

    public static AppFlyReport getInstance() {
        if (instance == null) {
            instance = new AppFlyReport();
        }
        return instance;
    }

    public void initSdk(Context context) {
        try {
            Log.d("AppFlyReport", "initSdk");
            if (context != null) {
                this.mContext = context;
            } else {
                Log.d("AppFlyReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mContext parameter shadows the field and is not stored, so initSdk is still needed to
     * give eventTrack its context. init runs before start so the key and listener are registered
     * when tracking begins.
     */
    public void initAppFly(Context mContext, String afAppKey) {
        // The listener only writes each attribution key and value, or the error text, to the log;
        // nothing is kept.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppFlyReport", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AppFlyReport", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppFlyReport", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppFlyReport", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init(afAppKey, conversionListener, mContext);
        AppsFlyerLib.getInstance().start(mContext);
    }

    public void setUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public void registerPost(String userName, String userId, String mode) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("userName", userName);
            map.put("userId", userId);
            map.put("mode", mode);
            eventTrack("af_complete_registration", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keepPost(String eventName, String Days) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("loginDays", Days);
            eventTrack(eventName, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same amount string goes under both the price and revenue keys. For example, an amount of
     * "4.99" is reported as af_price 4.99 and af_revenue 4.99.
     */
    public void czPost(String amount, String orderId, String currency) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("af_price", amount);
            map.put("af_revenue", amount);
            map.put("af_currency", currency);
            map.put("af_order_id", orderId);
            eventTrack("af_purchase", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event with an empty map rather than null.
     */
    public void customEvent(String eventName) {
        try {
            eventTrack(eventName, new HashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void eventTrack(String eventName, Map<String, Object> eventValues) {
        try {
            AppsFlyerLib.getInstance().logEvent(this.mContext, eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
