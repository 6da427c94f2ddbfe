package com.jalterel.u9dota.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images already scaled for an ImageFetcher: on disk in one folder of the external cache, and in
 * memory when the params allow it.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	public static class ImageCacheParams {
		public File diskCacheDir;
		public boolean memoryCacheEnabled = true;
		public int compressQuality = 70;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(getExternalCacheDir(context), uniqueName);
		}
	}

	private final ImageCacheParams params;
	private LruCache<String, Bitmap> memoryCache;

	ImageCache(ImageCacheParams params) {
		this.params = params;
		if (params.memoryCacheEnabled) {
			// an eighth of the heap, counted in KB
			memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
	}

	Bitmap getBitmapFromMemCache(String key) {
		return memoryCache == null ? null : memoryCache.get(key);
	}

	void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(key, bitmap);
		}
	}

	Bitmap getBitmapFromDiskCache(String key) {
		File file = new File(params.diskCacheDir, key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	void addBitmapToDiskCache(String key, Bitmap bitmap) {
		params.diskCacheDir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(params.diskCacheDir, key));
			// JPEG would turn transparent parts black
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					params.compressQuality, out);
		} catch (IOException e) {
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
