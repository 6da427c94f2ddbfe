/*
 * Static helpers that store and read a first-login flag, Weibo and QQ login credentials, two
 * settings switches, an update interval and a version number in the app's default
 * SharedPreferences, each under the key constant declared with its group. Each setter opens an
 * editor, puts its values and commits them. Each getter reads one key with a fixed default: true
 * for the boolean flags, null for the credential strings, 1 for the version and 300000 ms for the
 * update interval. The two check methods combine three getters to decide whether a saved token is
 * still within its lifetime, and the clear methods remove keys so that those checks then return
 * false.
 */
package com.jalterel.u9dota.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefUtil {
/*
 * 是否为第一次登陆
 */
 	public static final String IS_FIRST_LOGIN="is_first_login";
	/**
	 * Returns true until setFistLogined has stored false, because the default for a missing key is
	 * true.
	 */
	public static boolean isFistLogin(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean(IS_FIRST_LOGIN, true);
	}
	
	public static void setFistLogined(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_FIRST_LOGIN, false);
		editor.commit();
	}
/*
 * 新浪微博需要保存的信息
 */
	public static final String SINA_UID = "sina_uid";
	public static final String WEIBO_ACCESS_TOKEN = "weibo_access_token";
	public static final String WEIBO_EXPIRES_IN = "weibo_expires_in";
	public static final String WEIBO_ACCESS_CURR_TIME = "weibo_sccess_curr_time";
	/**
	 * Everything is stored as a string. checkWeiboBind later parses expiresIn as a number of
	 * seconds and accessCurrTime as epoch milliseconds, so callers must pass decimal digits in
	 * those units, for example "3600" and String.valueOf(System.currentTimeMillis()).
	 */
	public static void setWeiboInfo(Context context, String sinaUid,
			String accessToken, String expiresIn, String accessCurrTime) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SINA_UID, sinaUid);
		editor.putString(WEIBO_ACCESS_TOKEN, accessToken);
		editor.putString(WEIBO_EXPIRES_IN, expiresIn);
		editor.putString(WEIBO_ACCESS_CURR_TIME, accessCurrTime);
		editor.commit();
	}
   public static void clearWeiboBind(Context context){
	   SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Removes only the token and the expiry; the uid and the save time stay stored.
		// checkWeiboBind still returns false afterwards because it needs a non-null token.
		preferences.edit().remove(WEIBO_ACCESS_TOKEN).remove(WEIBO_EXPIRES_IN).commit();
	}
	
public static String getWeiboAccessToken(Context context) {
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	return preferences.getString(WEIBO_ACCESS_TOKEN, null);
}

public static String getWeiboExpiresIn(Context context) {
	SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
	return preferences.getString(WEIBO_EXPIRES_IN, null);
}

public static String getWeiboAccessCurrTime(Context context) {
	SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);
	return preferences.getString(WEIBO_ACCESS_CURR_TIME, null);
}

/**
 * A token counts as bound only when all three values exist and the whole seconds elapsed since the
 * save are at most expiresIn. For example, with a save at 1000000 ms and expiresIn "3600", the
 * result is true at 4600000 ms (3600 seconds) and false at 4601000 ms (3601 seconds).
 */
public static boolean checkWeiboBind(Context context) {
	String WeiboAccessToken = getWeiboAccessToken(context);
	String WeiboExpiresIn = getWeiboExpiresIn(context);
	String weiboAccessCurrTime = getWeiboAccessCurrTime(context);
	boolean isVaildToken = false;
	if (WeiboAccessToken != null && WeiboExpiresIn != null && weiboAccessCurrTime != null) {
		long currTime = System.currentTimeMillis();
		// A stored value that is not a decimal long makes parseLong throw NumberFormatException
		// out of this method.
		long accessCurrTime = Long.parseLong(weiboAccessCurrTime);
		long expiresIn = Long.parseLong(WeiboExpiresIn);
		// The millisecond difference is divided by 1000 with integer truncation, so 3600999 ms
		// counts as 3600 seconds and still passes for expiresIn 3600.
		if ((currTime - accessCurrTime) / 1000 <= expiresIn) {
			isVaildToken = true;
		}
	}
	return isVaildToken;
}
/*
 * 第三方QQ登录保存的信息
 */
	public static final String QQ_ACCESS_TOKEN = "qq_access_token";
	public static final String QQ_EXPIRES_IN = "qq_expires_in";
	public static final String QQ_OPENID = "qq_openid";
	public static final String QQ_ACCESS_CURR_TIME = "qq_sccess_curr_time";
	public static void setQQInfo(Context context, String accessToken,
			String expiresIn, String openid, String accessCurrTime) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(QQ_ACCESS_TOKEN, accessToken);
		editor.putString(QQ_EXPIRES_IN, expiresIn);
		editor.putString(QQ_OPENID, openid);
		editor.putString(QQ_ACCESS_CURR_TIME, accessCurrTime);
		editor.commit();
	}

	public static String getQQAccessToken(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		return preferences.getString(QQ_ACCESS_TOKEN, null);
	}

	public static String getQQExpiresIn(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		return preferences.getString(QQ_EXPIRES_IN, null);
	}

	public static String getQQOpenid(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		return preferences.getString(QQ_OPENID, null);
	}

	public static String getQQAccessCurrTime(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		return preferences.getString(QQ_ACCESS_CURR_TIME, null);
	}
	/**
	 * Removes all four QQ keys, so every QQ getter returns null afterwards.
	 */
	public static void clearQQBind(Context context){
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		preferences.edit().remove(QQ_ACCESS_TOKEN).remove(QQ_EXPIRES_IN).remove(QQ_OPENID).remove(QQ_ACCESS_CURR_TIME).commit();
	}
	/**
	 * Applies the same rule as checkWeiboBind, with the same parse exceptions. The openid is not
	 * part of the check.
	 */
	public static boolean checkQQBind(Context context){
		String qqAccessToken = getQQAccessToken(context);
		String qqExpiresIn = getQQExpiresIn(context);
		String qqAccessCurrTime = getQQAccessCurrTime(context);
		boolean isVaildToken = false;
		if (qqAccessToken != null && qqExpiresIn != null && qqAccessCurrTime != null) {
			long currTime = System.currentTimeMillis();
			long accessCurrTime = Long.parseLong(qqAccessCurrTime);
			long expiresIn = Long.parseLong(qqExpiresIn);
			if ((currTime - accessCurrTime) / 1000 <= expiresIn) {
				isVaildToken = true;
			}
		}
		return isVaildToken;
	}
	/*
	 * 缓存更新检测存储的信息
	 */
	public static final String CHECK_UPDATE_TIME_KEY = "check_update_time_key";
	/**
	 * When the key is absent, returns 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	public static long getUpdateInterval(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(CHECK_UPDATE_TIME_KEY, 5 * 60 * 1000);
	}
	/*
	 * 保存设置界面的信息
	 */
         public static final String SETTING_ONLY_WIFI = "setting_only_wifi";
	 public static final String SETTING_ACCESS_SYSTEM_NOTIFY = "setting_access_system_notify";
	 
	 public static void setWifiSetting(Context context, boolean isOnlyWifi) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(SETTING_ONLY_WIFI, isOnlyWifi);
			editor.commit();
	  }
	/**
	 * Both the wifi-only and the notification switches read as true until a setter has stored
	 * false.
	 */
	public static boolean getWifiSetting(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(SETTING_ONLY_WIFI, true);
    }
	
	public static void setNotifySetting(Context context, boolean isAccessNotify) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_ACCESS_SYSTEM_NOTIFY, isAccessNotify);
		editor.commit();
    }
	
	public static boolean getNotifySetting(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(SETTING_ACCESS_SYSTEM_NOTIFY, true);
     }
	/*
	 * 保存新版本检测
	 */
	public static final String VERSION="version";
	public static void setVersion(Context context, int version) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(VERSION, version);
		editor.commit();
     }
	/**
	 * Returns 1 until setVersion has stored a value.
	 */
	public static int getVersion(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getInt(VERSION, 1);
	}

}
