/*
 * Measures a text line's height: ascent is negative, so descent minus ascent spans the line,
 * rounded up.
 */
package com.jalterel.u9dota.util;

import android.graphics.Paint;

public class FontUtil {
	/**
	 * Height in pixels of one line of text drawn at textSize (unscaled).
	 */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
}
