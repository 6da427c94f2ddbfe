/*
 * Reads drawable sizes and scales a height to a new width.
 */
package com.jalterel.u9dota.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageUtil {
	/**
	 * {width, height} in pixels of a drawable resource as the screen shows it.
	 */
	public static int[] getImageWidthHeight(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		return new int[] { drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() };
	}

	/**
	 * The height that keeps the imgWidth:imgHeight ratio at targetWidth, e.g. (120, 100, 240) gives
	 * 200.
	 */
	public static int getHeightByImage(int imgWidth, int imgHeight, int targetWidth) {
		// Multiplying first keeps precision: 240 * 100 / 120 is 200, where 100 / 120 would
		// truncate to 0. The result truncates, and imgWidth must not be 0.
		return targetWidth * imgHeight / imgWidth;
	}
}
