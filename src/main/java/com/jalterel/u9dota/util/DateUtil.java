/*
 * Formats and compares times with a new SimpleDateFormat on each call, since one instance cannot
 * be shared between threads, and with Locale.US so digits stay ASCII.
 */
package com.jalterel.u9dota.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/** Zero-padded from the year down, so these strings sort like the times they stand for. */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getNowDate() {
		// In the device's time zone.
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
	}

	/** Now in milliseconds. */
	public static long getNowDateToLong() {
		return System.currentTimeMillis();
	}

	/**
	 * Formats a duration, e.g. 3723000 ms with "HH:mm:ss" gives "01:02:03". UTC keeps the local
	 * zone's offset out of it.
	 */
	public static String millSecondToDateExt(int millSecond, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Hours wrap at a day: 90000000 ms (25 h) with "HH:mm:ss" gives "01:00:00".
		return format.format(new Date(millSecond));
	}

	/**
	 * Compares two "yyyy-MM-dd HH:mm:ss" times: negative when time1 is earlier, 0 when equal,
	 * positive when later. Text that does not parse is compared as text.
	 */
	public static int compareTime(String time1, String time2) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
		try {
			long t1 = format.parse(time1).getTime();
			long t2 = format.parse(time2).getTime();
			// Compared rather than subtracted, since t1 - t2 cast to int could overflow and flip
			// the sign.
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		} catch (ParseException e) {
			// For strings in this zero-padded format, text order matches time order; other text
			// gets plain String order.
			return time1.compareTo(time2);
		}
	}
}
