/*
 * Static file helpers: the video folder on external storage, saving text and reading a saved video
 * list in the cache folder ImageCache uses, formatting and summing sizes, and reading a stream
 * whole. saveTextToFile and getVideosFromLocalAttention share the name argument, so a list saved
 * as {"video":[...]} under one name is read back under that name. Read and write failures are
 * logged and become false or null; only getFileSize throws.
 */
package com.jalterel.u9dota.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.imagecache.ImageCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * The folder of downloaded videos on the SD card, created if needed; ends with "/".
	 */
	public static String getAppDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "u9dota_video");
		// Does nothing when the folder exists; if it cannot be made, the path is still returned.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Overwrites the file name in the external cache folder with text (UTF-8).
	 */
	public static boolean saveTextToFile(Context context, String text, String name) {
		File file = new File(ImageCache.getExternalCacheDir(context).getAbsolutePath() + "/" + name);
		// The name may hold subfolders, which are created first.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The text must not be null; the file is replaced, not appended to.
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.i(TAG, "save " + name + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Reads the list saved as {video:[...]} under name, or null when nothing readable is saved.
	 */
	public static List<VideoBean> getVideosFromLocalAttention(Context context, String name) {
		File file = new File(ImageCache.getExternalCacheDir(context).getAbsolutePath() + "/" + name);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// optJSONArray gives null when "video" is missing or not an array; an unparsable file
			// throws JSONException, which is logged.
			JSONArray videos = new JSONObject(new String(readAll(in), "UTF-8")).optJSONArray("video");
			if (videos == null) {
				return null;
			}
			// A new ArrayList holds the beans, so the caller may change it.
			return new ArrayList<VideoBean>(VideoBean.constractVideoBeans(videos));
		} catch (IOException e) {
			Log.i(TAG, "read " + name + ": " + e);
		} catch (JSONException e) {
			Log.i(TAG, "parse " + name + ": " + e);
		} finally {
			close(in);
		}
		return null;
	}

	/**
	 * Bytes as "123K" below 1 MB, else "1.50M" or "2.00G".
	 */
	public static String formatFileSize(long size) {
		if (size < 1024 * 1024) {
			// Whole kilobytes, truncated: 1536 bytes gives "1K", 500 gives "0K".
			return size / 1024 + "K";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024L * 1024 * 1024) {
			// 1572864 bytes gives "1.50M".
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * The size of a file, or of everything inside a folder.
	 */
	public static long getFileSize(File file) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null when the folder cannot be read; the folder then counts as 0.
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** Reads the stream to its end; the caller closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		// Reads 8 KB at a time until read returns -1; a stream with no data gives an empty array.
		while ((count = in.read(buffer)) != -1) {
			data.write(buffer, 0, count);
		}
		return data.toByteArray();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
