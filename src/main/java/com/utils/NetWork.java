/*
 * Answers whether the device has a usable network by asking ConnectivityManager for the active
 * network; both public checks go through checkNetworkInfo.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {

	/**
	 * 检查网络连接信息
	 * 
	 * @param context
	 * @return
	 */
	private static NetworkInfo checkNetworkInfo(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which both callers treat as false.
		return mConnectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWork(Context context) {
		NetworkInfo info = checkNetworkInfo(context);
		// Available only means a connection is possible; isNetWorkConnect requires an established
		// one.
		if (null != info && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConnect(Context context){
		NetworkInfo info = checkNetworkInfo(context);
		if(null != info && info.isConnected()){
			return true;
		}
		return false;
	}
}
