// Stand-in for a type of Xiaomi's referrer library (not served) that AppsFlyer refers to: with it
// AppsFlyer loads on the JVM and skips that referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
