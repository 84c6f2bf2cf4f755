/*
 * Logs Facebook app events. Each static method creates a new AppEventsLogger from the application
 * context held by XLApplication and sends one event, most with a Bundle of string parameters.
 */
package com.report;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.xl.wuyu.XLApplication;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookReport {
    public static void registration(String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(XLApplication.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", registrationMethod);
        logger.logEvent("fb_mobile_complete_registration", bundle);
    }

    public static void loginDays(String eventName) {
        // The event is sent by name only, with no parameters.
        AppEventsLogger.newLogger(XLApplication.getContext()).logEvent(eventName);
    }

    public static void otherLoginDays(String days) {
        AppEventsLogger logger = AppEventsLogger.newLogger(XLApplication.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("LoginDays", days);
        logger.logEvent("other_DayS_login", bundle);
    }

    public static void purchase(BigDecimal purchaseAmount, Currency currency) {
        AppEventsLogger logger = AppEventsLogger.newLogger(XLApplication.getContext());
        Bundle bundle = new Bundle();
        // The bundle's currency entry is always "USD", whatever Currency is passed in. The
        // currency argument itself goes to logPurchase with the amount, which is also copied as
        // text under fb_content.
        bundle.putString("fb_currency", "USD");
        bundle.putString("fb_content", String.valueOf(purchaseAmount));
        logger.logPurchase(purchaseAmount, currency, bundle);
    }

    public static void customEvent(String eventName, String param) {
        AppEventsLogger logger = AppEventsLogger.newLogger(XLApplication.getContext());
        Bundle bundle = new Bundle();
        bundle.putString("fb_content", param);
        logger.logEvent(eventName, bundle);
    }
}
