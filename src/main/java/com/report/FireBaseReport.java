/*
 * Logs Firebase Analytics events through one shared instance. initFireBase must run first, because
 * both logEvent methods call the analytics object it creates. The fire methods wrap their
 * arguments in FireBaseParams under fixed keys and route them through logEvent. Those methods and
 * the name-only logEvent catch any exception, so a failed log does not reach their caller.
 */
package com.report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.AppUtils;

public class FireBaseReport {
    public static final String PURCHASE = "purchase";
    private static FireBaseReport sInstance;
    Context mContext;
    /**
     * Null until initFireBase runs. Until then, logEvent with params throws NullPointerException,
     * which only the fire methods' try blocks absorb.
     */
    private FirebaseAnalytics mFireBaseAnalytics;

    private FireBaseReport() {
    }

    public static FireBaseReport getInstance() {
        if (sInstance == null) {
            sInstance = new FireBaseReport();
        }
        return sInstance;
    }

    public void initSdk(Context context) {
        try {
            Log.d("FireBaseReport", "initSdk");
            if (context != null) {
                this.mContext = context;
            } else {
                Log.d("FireBaseReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initFireBase(Context mContext) {
        this.mFireBaseAnalytics = FirebaseAnalytics.getInstance(mContext.getApplicationContext());
    }

    public void logEvent(final String name, FireBaseParams params) {
        // A null params object sends the event with no parameter bundle.
        Bundle bundle = params == null ? null : params.getBundleParams();
        this.mFireBaseAnalytics.logEvent(name, bundle);
    }

    public void fireReg(String eventName, String eventParam1) {
        try {
            FireBaseParams params = new FireBaseParams.Builder().param1("method", eventParam1).build();
            // Goes through the shared instance from getInstance, which is this same object when
            // the method is called on it.
            getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireLogin(String eventName, String userName) {
        try {
            // Sends two parameters: the value of AppUtils.getTrueTimeNow under start_date and the
            // user name under content.
            FireBaseParams params = new FireBaseParams.Builder().param1("start_date", AppUtils.getTrueTimeNow()).param2("content", userName).build();
            getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireCustom(String eventName, String eventParam1) {
        try {
            FireBaseParams params = new FireBaseParams.Builder().param1("eventParam1", eventParam1).build();
            getInstance().logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logEvent(final String name) {
        try {
            this.mFireBaseAnalytics.logEvent(name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
