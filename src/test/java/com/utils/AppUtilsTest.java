/*
 * Robolectric tests for AppUtils and XLDevice: the language code picked from a locale, values read
 * from the manifest, the store intent, and how a device id is kept.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Builds a context whose configuration carries only the given locale tag, so getLanguage sees
     * that locale alone.
     */
    private static String language(String tag) {
        Configuration configuration = new Configuration();
        configuration.setLocale(Locale.forLanguageTag(tag));
        return AppUtils.getLanguage(RuntimeEnvironment.getApplication().createConfigurationContext(configuration));
    }

    @Test
    public void languageFollowsTheScriptThenTheCountry() {
        // The script decides first: zh-Hans gives zh and zh-Hant gives zh_ft. Without a script, CN
        // maps to zh and TW to zh_ft, and en-US gives en.
        assertEquals("zh", language("zh-Hans"));
        assertEquals("zh_ft", language("zh-Hant"));
        assertEquals("zh", language("zh-CN"));
        assertEquals("zh_ft", language("zh-TW"));
        assertEquals("en", language("en-US"));
    }

    @Test
    public void manifestValuesAndStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(105, AppUtils.getAppVersionCode(app));
        assertEquals("placeholder-appsflyer-key", AppUtils.getMataDataValue(app, "AF_DEV_KEY"));
        // Clearing the package's metaData makes the lookup fall back to "" instead of failing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.xl.wuyu").applicationInfo.metaData = null;
        assertEquals("", AppUtils.getMataDataValue(app, "AF_DEV_KEY"));

        AppUtils.launchAppDetail(app, "com.xl.wuyu");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent opens the store details page for the package and is pinned to
        // com.android.vending.
        assertEquals("market://details?id=com.xl.wuyu", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void knownInvalidAndroidIdGivesAUuidThatIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        String udid = XLDevice.getUdid(app);
        // Round-tripping through UUID.fromString proves the value is a canonical UUID, and the
        // second call must return that same value.
        assertEquals(udid, UUID.fromString(udid).toString());
        assertEquals(udid, XLDevice.getUdid(app));
    }
}
