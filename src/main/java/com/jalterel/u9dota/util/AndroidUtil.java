/*
 * Static lookups of device, app and network facts, read from the system on each call with nothing
 * cached. Lookups that can fail fall back instead of throwing. getIMEI falls back to ANDROID_ID
 * and then to zeros, the version code to 0, the version name to an empty string, the channel to
 * "u9dota" and the IP lookups to null. exitApp needs the application object to be a
 * CommonApplication.
 */
package com.jalterel.u9dota.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.jalterel.u9dota.CommonApplication;

import java.net.InetAddress;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AndroidUtil {
	/** Manifest meta-data naming the distribution channel. */
	public static final String META_CHANNEL = "CHANNEL_ID";
	public static final String DEFAULT_CHANNEL = "u9dota";

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static Display getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Returns the default Display, not a size; callers read the size from it.
		return wm.getDefaultDisplay();
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceModel(Context context) {
		// The context is not used.
		return Build.MODEL;
	}

	/**
	 * The device's identity: its IMEI, else its ANDROID_ID, else fifteen zeros. Never null.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Null on a device without telephony, which then falls through to ANDROID_ID.
				id = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// Newer systems keep the IMEI from apps.
		}
		if (StringUtil.isBlank(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtil.isBlank(id)) {
			// The last fallback, so callers never get null or blank.
			id = "000000000000000";
		}
		return id;
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 if the package is not found.
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The channel from the manifest meta-data CHANNEL_ID, else "u9dota".
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. String.valueOf also covers a
			// numeric value, which the platform stores as an Integer, so 1001 comes back as
			// "1001".
			if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
				return String.valueOf(info.metaData.get(META_CHANNEL));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return DEFAULT_CHANNEL;
	}

	/** The Wi-Fi IPv4 address as dotted text, or null without one. */
	public static String getWifiIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		// 0 means no Wi-Fi address, e.g. when Wi-Fi is off or not connected.
		if (ip == 0) {
			return null;
		}
		// The int holds the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1. Masking
		// each byte makes the sign of >> irrelevant.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** The first IPv4 address of an interface other than loopback, or null. */
	public static String getLocalIpAddress() {
		try {
			// May be null when the device has no interfaces, hence the check.
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 and loopback addresses are skipped; the first match in the system's
					// order wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		// Also reached when the interfaces cannot be listed.
		return null;
	}

	public static boolean existSdcard() {
		// False for a card that is mounted read-only, removed or shared.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Finishes every activity the application holds.
	 */
	public static void exitApp(Context context) {
		((CommonApplication) context.getApplicationContext()).finishActivities();
	}
}
