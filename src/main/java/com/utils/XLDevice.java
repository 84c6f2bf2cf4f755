/*
 * Returns a device identifier that stays the same across calls by keeping it in a private
 * preferences file: a stored value wins, otherwise the Settings ANDROID_ID is used, or a random
 * UUID in its place, and the result is saved for next time.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class XLDevice {

    public static String getUdid(Context mContext){
        String  ANDROID_ID="";
        String pref_file="device_id.xml";
        if (StringUtils.isEmpty("")) {
            final SharedPreferences prefs = mContext.getSharedPreferences( pref_file, 0);
            ANDROID_ID = prefs.getString("device_id",null);
            if(StringUtils.isEmpty(ANDROID_ID)) {
                ANDROID_ID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // 已知的无效 Android ID 也改用随机 UUID
                    if(StringUtils.isEmpty(ANDROID_ID) || "9774d56d682e549c".equals(ANDROID_ID)) ANDROID_ID = UUID.randomUUID().toString();
                } catch (NullPointerException e) {
                    // This fallback is the decimal text of a number from 1000000 up to just below
                    // 2000000.
                    ANDROID_ID=String.valueOf(Math.random()*1000000+1000000);
                }
                prefs.edit().putString("device_id", ANDROID_ID).apply();
            }
        }
        return ANDROID_ID;
    }
}
