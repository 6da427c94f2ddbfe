/*
 * Loads a URL's image into an ImageView off the UI thread. loadImage tags the view with the URL
 * and hands fetch to a shared pool. fetch tries the disk cache under a key built from the URL and
 * the target size; otherwise it downloads the bytes, decodes them scaled and stores the result.
 * The bitmap is posted back to the main thread and set only if the view's tag still holds the same
 * URL. addImageCache must be called before a load starts for that load to use the cache.
 */
package com.jalterel.u9dota.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.jalterel.u9dota.R;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs into ImageViews, scaled down to about the fetcher's size. The
 * download and decoding run on background threads; the image is set on the UI thread.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	/**
	 * Static, so all fetchers share three threads; further loads wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int imageWidth;
	private final int imageHeight;
	/**
	 * Null until addImageCache; until then every load downloads.
	 */
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		imageCache = new ImageCache(cacheParams);
	}

	/**
	 * The view keeps the last URL asked for it, so a late image for a reused view is dropped.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		// Set before the blank check, so a blank URL still drops any pending load for this view,
		// though the old image stays.
		imageView.setTag(R.id.tag_first, url);
		if (StringUtil.isBlank(url)) {
			return;
		}
		// The size is part of the key, so one URL fetched at 100x100 and at 200x200 gives two
		// cache files; the MD5 turns the key into a 32-character hex file name.
		final String key = StringUtil.createSign(url + "#" + imageWidth + "x" + imageHeight);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = fetch(url, key);
				// On any failure nothing is posted and the view keeps what it shows.
				if (result != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked at the moment of setting, so an image whose view was given
							// another URL meanwhile is dropped.
							if (url.equals(imageView.getTag(R.id.tag_first))) {
								imageView.setImageBitmap(result);
							}
						}
					});
				}
			}
		});
	}

	private Bitmap fetch(String url, String key) {
		Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromDiskCache(key);
		if (bitmap == null) {
			byte[] data = download(url);
			if (data == null) {
				return null;
			}
			bitmap = decodeScaled(data);
			if (bitmap != null && imageCache != null) {
				imageCache.addBitmapToDiskCache(key, bitmap);
			}
		}
		return bitmap;
	}

	private byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 counts as failure; there is no retry.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			byte[] data = FileUtil.readAll(in);
			in.close();
			return data;
		} catch (IOException e) {
			Log.i(TAG, "download " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Decodes with the largest power-of-two reduction that still covers the fetcher's size.
	 */
	private Bitmap decodeScaled(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds only the size is read into outWidth and outHeight, and no pixels
		// are kept. For bytes that are not an image, outWidth is -1, the loop never runs and the
		// second decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Doubles the sample while the halved size still covers the target. For a 1000x800 image
		// and 200x200: 500x400 covers it, so 2; 250x200 covers it, so 4; 125x100 does not, so it
		// decodes at 250x200. A target of 0 or less turns scaling off.
		while (imageWidth > 0 && imageHeight > 0 && options.outWidth / (sampleSize * 2) >= imageWidth
				&& options.outHeight / (sampleSize * 2) >= imageHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
