/*
 * Static helpers that read facts about the running app and device from the Android package manager
 * and configuration: its version code and package name, whether another package is installed,
 * manifest meta-data, a language code for the UI and the current local time as text, plus opening
 * an app's Play Store page. The methods share no state; the two store checks reuse hasApplication
 * and getLanguage reuses getCountry.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * 获取应用版本号
     * @param context
     * @return
     */
    public static long getAppVersionCode(Context context) {
        // Stays 0 when the package manager cannot find this app's own package, so callers get 0
        // instead of an exception.
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code also carries the major version in its upper 32
            // bits; older releases only have the int versionCode field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {

            Log.e("[AppTool]", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * 获取应用名称
     * @param context
     * @return
     */
    public static String getAppPackName(Context context){
        return context.getPackageName();
    }

    /**
     * 判断应用是否安装
     *
     * @param mContext
     * @param packageName
     * @return
     */
    public static boolean hasApplication(Context mContext, String packageName) {
        // Scans every installed package and compares names ignoring case; any exception from the
        // package manager is printed and the answer is false, the same as when no name matches.
        boolean hasInstalled = false;
        try {
            PackageManager pm = mContext.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                    hasInstalled = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasInstalled;
    }

    /**
     * 只处理谷歌市场是否安装的方法
     *
     * @param mContext
     * @return
     */
    public static boolean installGooglePlay(Context mContext) {
        // Checks for the Google Play Store package, the same package launchAppDetail sends its
        // intent to.
        return hasApplication(mContext, "com.android.vending");
    }

    /**
     * 只处理FaceBook是否安装的方法
     *
     * @param mContext
     * @return
     */
    public static boolean installFaceBook(Context mContext) {
        return hasApplication(mContext, "com.facebook.katana");
    }

    /**
     * 启动app详情页面
     *
     * @param mContext
     * @param appPkg
     */
    public static void launchAppDetail(Context mContext, String appPkg) {
        try {
            // An empty package name returns without starting anything.
            if (StringUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the intent to the Play Store package keeps other market handlers from
            // answering; if that package cannot take it, startActivity throws and the catch below
            // only prints the trace.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取语言
     * @param mContext
     * @return
     */
    public static String getLanguage(Context mContext) {
        // For example, a zh-TW locale has no script subtag, so on API 21 and above it reaches the
        // country check and, not being CN, yields zh_ft, while zh-Hans-HK yields zh from its
        // script alone.
        Locale systemLocale = mContext.getResources().getConfiguration().locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (systemLocale.getLanguage().equals("zh")) {
                if (systemLocale.toLanguageTag().contains("zh-Hans")) {
                    return "zh"; //简体
                } else if (systemLocale.toLanguageTag().contains("zh-Hant")) {
                    return "zh_ft";//繁体
                } else {
                    if ("CN".equals(systemLocale.getCountry())) {
                        return "zh"; //简体
                    }
                    return "zh_ft"; //繁体
                }
            } else {
                return "en";
            }
        } else {
            // Below API 21 there are no script subtags, so TW, HK and MO map to Traditional, and
            // any other Chinese locale to Simplified.
            if (systemLocale.getLanguage().equals("zh") && (getCountry(mContext).equals("TW") || getCountry(mContext).equals("HK") || getCountry(mContext).equals("MO"))) {
                return "zh_ft";
            } else if (systemLocale.getLanguage().equals("zh")) {
                return "zh"; //简体
            } else {
                return "en";
            }
        }
    }

    /**
     * From API 24 the configuration holds a locale list and the first entry is the primary one;
     * older releases have only the single locale field.
     */
    public static String getCountry(Context mContext) {
        Resources resources = mContext.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return resources.getConfiguration().getLocales().get(0).getCountry();
        }
        return resources.getConfiguration().locale.getCountry();
    }

    /*
     * 通过key，获取摸个"应用相关"的meta-data数据
     */
    public static String getMataDataValue(Context mContext, String sKey){

        String sValue = "";
        ApplicationInfo appInfo=null;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The empty-string default survives when the lookup throws or the application has no
            // meta-data; a missing key gives null.
            if (appInfo.metaData != null) {
                // Bundle.getString also gives null when the value under the key is not a string,
                // such as an integer meta-data value.
                sValue= appInfo.metaData.getString(sKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sValue;
    }

    /**
     * 获取当前时区时间
     * @return
     */
    public static String getTimeNow(){
        // Eight digits, year then month then day, in the device's default time zone; a new
        // formatter per call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        java.util.Date curData = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curData);
        System.out.println("当前时区时间---" + str);
        return str;
    }

    public static String getTrueTimeNow(){
        // Same clock as getTimeNow, formatted as date plus 24-hour time to the second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date curData = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curData);
        System.out.println("当前时区时间---" + str);
        return str;
    }
}
