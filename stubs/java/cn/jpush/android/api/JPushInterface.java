package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service's client, whose service can't be had here. It lets the app
 * start without push messages.
 */
public class JPushInterface {

	public static void init(Context context) {
		// Only logs, where JPush's real init starts its push service.
		Log.i("JPushInterface", "stand-in: no push service");
	}
}
