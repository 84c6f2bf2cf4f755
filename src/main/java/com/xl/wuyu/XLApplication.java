/*
 * Sets up the process at startup: it keeps the application context in a static field for
 * getContext, configures the shared HTTP client, and then initializes AppFlyReport, the Facebook
 * SDK and Firebase, in that order.
 */
package com.xl.wuyu;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.hjq.http.EasyConfig;
import com.http.ReleaseServer;
import com.http.RequestHandler;
import com.report.AppFlyReport;
import com.report.FireBaseReport;
import com.utils.AppUtils;

import okhttp3.OkHttpClient;

public class XLApplication extends Application {

    private static Context mAppContext;

    public static Context getContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        // Stored before super.onCreate so getContext is usable as early as possible; getContext
        // returns null until this runs.
        mAppContext = getApplicationContext();
        super.onCreate();

        setEasyHttp();

        initAppFly();
        initFacebook();
        initFireBase();
    }

    private void initFireBase() {
        FireBaseReport.getInstance().initSdk(this);
        FireBaseReport.getInstance().initFireBase(this);

        FirebaseApp.initializeApp(this);

    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);

    }


    private void initAppFly(){
        AppFlyReport.getInstance().initSdk(this);
        // The key is read through AppUtils under the name AF_DEV_KEY and then passed to
        // initAppFly.
        String key = AppUtils.getMataDataValue(this, "AF_DEV_KEY");
        AppFlyReport.getInstance().initAppFly(this, key);
    }

    private void setEasyHttp() {
        ReleaseServer server = new ReleaseServer();
        // Requests get one retry and logging, and they carry a Language header computed once here,
        // so a later language change is not reflected until the process restarts.
        EasyConfig.with(new OkHttpClient())
                .setLogEnabled(true)
                .setServer(server)
                .setHandler(new RequestHandler(this))
                .setRetryCount(1)
                .addHeader("Language", AppUtils.getLanguage(this))
                .into();
    }

}
