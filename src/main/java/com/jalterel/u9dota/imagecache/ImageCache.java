/*
 * Keeps scaled bitmaps as files in one folder, each named by the key its caller passes, so
 * ImageFetcher reads a file before downloading and writes one after decoding. There is no expiry
 * or size limit; files stay until the folder is cleared.
 */
package com.jalterel.u9dota.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images already scaled for an ImageFetcher, on disk in one folder of the external cache.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	public static class ImageCacheParams {
		public File diskCacheDir;
		public boolean memoryCacheEnabled = true;
		public int compressQuality = 70;

		public ImageCacheParams(Context context, String uniqueName) {
			// uniqueName is one subfolder of the app cache folder, external when available, else
			// internal.
			diskCacheDir = new File(getExternalCacheDir(context), uniqueName);
		}
	}

	private final ImageCacheParams params;

	ImageCache(ImageCacheParams params) {
		this.params = params;
	}

	Bitmap getBitmapFromDiskCache(String key) {
		File file = new File(params.diskCacheDir, key);
		// Null both when no file exists and when the file cannot be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	void addBitmapToDiskCache(String key, Bitmap bitmap) {
		// Recreated on each write, since the system may clear the cache folder; it does nothing
		// when the folder exists.
		params.diskCacheDir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(params.diskCacheDir, key));
			// JPEG would turn transparent parts black.
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					params.compressQuality, out);
		} catch (IOException e) {
			// A failed write is only logged; the fetcher still shows the bitmap.
			Log.i(TAG, "cache " + key + ": " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The app's cache folder on external storage, or its internal one when there is none.
	 */
	public static File getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}
}
