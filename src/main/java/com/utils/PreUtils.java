/*
 * Stores and reads the saved account fields in one private SharedPreferences file.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved game account, kept in the app's SharedPreferences.
 */
public class PreUtils {
    private static final String PREF_FILE = "xl_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void saveAccount(Context context, String userName, String userPwd, String account) {
        // All three keys are written in one edit. apply() saves asynchronously, and a later save
        // replaces each value.
        prefs(context).edit()
                .putString("userName", userName)
                .putString("userPwd", userPwd)
                .putString("account", account)
                .apply();
    }

    public static String userName(Context context) {
        // Returns "" rather than null when nothing was saved, and userPwd does the same.
        return prefs(context).getString("userName", "");
    }

    public static String userPwd(Context context) {
        return prefs(context).getString("userPwd", "");
    }
}
