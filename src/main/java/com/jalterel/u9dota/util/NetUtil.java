/*
 * Checks connectivity through the active network that ConnectivityManager reports; both checks are
 * false with no active network or no manager.
 */
package com.jalterel.u9dota.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/** True when a network connection is up. */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the connection up is Wi-Fi. */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, hence the null checks above.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
