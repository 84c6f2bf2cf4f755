package com.utils;

/**
 * 定义一些常用的数据---公共数据存放
 */
public class XLSdkData {
    /**
     * Identifier string for the pay notification.
     */
    public static final String API_PAY="sdk.pay.notification";
    public static String AndroidId; //设备的Android唯一ID
    /**
     * Mutable, so callers can reassign the endpoint at runtime.
     */
    public static String BASE_URL="https://sdk.example/audit/sdkCallbk.php";
    public static String GAME_URL;
    /**
     * The game's name config, fetched by MainActivity at start; mutable like BASE_URL.
     */
    public static String NAME_URL="https://namecdn.example/name/name_sqxsr.json";
}
