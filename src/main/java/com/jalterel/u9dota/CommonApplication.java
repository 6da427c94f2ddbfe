/*
 * Keeps process-wide state: the open activities that finishActivities closes together, one lazily
 * opened database adapter, last action times, a background refresh of categories, heroes and
 * commentators, and one video download worker. startDownloadVideo starts a Downloader that waits
 * for the previous worker and then takes queued rows (state 1001) one at a time. For each row it
 * streams the url into a file, using a Range request to resume, saves the position after every
 * chunk and marks the row 1002. The stop methods only set volatile flags, which the worker reads
 * between chunks.
 */
package com.jalterel.u9dota;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Descant;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.db.DataBaseAdapter;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.DownloadListener;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonApplication extends Application {
	private static final String TAG = "CommonApplication";
	/** The states of t_download_state: queued, downloaded. */
	private static final int STATE_QUEUED = 1001;
	private static final int STATE_LOADED = 1002;

	private final List<Activity> activities = new ArrayList<Activity>();
	private final Map<String, Long> recordTime = new HashMap<String, Long>();
	private DataBaseAdapter dbAdapter;
	/**
	 * Set from the UI and read by the worker; each use copies it to a local so the null check and
	 * the call see the same listener.
	 */
	private volatile DownloadListener downloadListener;
	/**
	 * Replaced by each startDownloadVideo and read by the stop methods and isLoad from other
	 * threads.
	 */
	private volatile Downloader downloader;
	/** Set by stopCurrDownload: the worker next takes the row with the latest create_time. */
	private volatile boolean takeNewest;

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * Synchronized so every thread gets one adapter, opened exactly once; nothing here closes it.
	 */
	public synchronized DataBaseAdapter getDbAdapter() {
		if (dbAdapter == null) {
			dbAdapter = new DataBaseAdapter(this);
			dbAdapter.open();
		}
		return dbAdapter;
	}

	/** Last time (ms) of each rate-limited action, kept while the process lives. */
	public Map<String, Long> getRecordTime() {
		return recordTime;
	}

	/**
	 * Replaces the stored categories, heroes and commentators with the server's, off the UI
	 * thread. On failure the stored ones stay.
	 */
	public void loadAllCatAndInsertDb() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject obj = new BusinessHelper().baseData();
					// A null reply or any status other than 1 returns before the database is
					// touched.
					if (obj == null || obj.optInt("status") != 1) {
						return;
					}
					DataBaseAdapter db = getDbAdapter();
					JSONArray cats = obj.optJSONArray("cats");
					if (cats != null) {
						// Each array is parsed before its table is emptied, so a bad entry throws
						// while the old rows are still there. Tables already replaced stay
						// replaced: a hero without camp keeps the old heroes and commentators but
						// the new categories.
						List<CatBean> catBeans = CatBean.constractCatBeans(cats);
						db.deleteAllCat();
						db.batchCat(catBeans);
					}
					JSONArray heros = obj.optJSONArray("heros");
					if (heros != null) {
						List<Hero> heroList = Hero.constractHeros(heros);
						db.deleteAllHero();
						db.batchHero(heroList);
					}
					JSONArray descants = obj.optJSONArray("descants");
					if (descants != null) {
						List<Descant> descantList = Descant.constractDescants(descants);
						db.deleteAllDescant();
						db.batchDescant(descantList);
					}
				} catch (SystemException e) {
					Log.i(TAG, e.getMessage());
				} catch (JSONException e) {
					Log.i(TAG, "baseData: " + e);
				}
			}
		}.start();
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/** True while the download worker runs and has not been told to stop. */
	public boolean isLoad() {
		Downloader current = downloader;
		// A stopped worker may still be finishing its chunk; counting it as not loading lets
		// startDownloadVideo create the next one at once.
		return current != null && current.isAlive() && !current.stopped;
	}

	/**
	 * Starts the worker on the queued videos, unless it runs already.
	 */
	public synchronized void startDownloadVideo() {
		if (!isLoad()) {
			// Handing on the old worker makes the new one join it before reading rows, so two
			// workers never write at the same time.
			downloader = new Downloader(downloader);
			downloader.start();
		}
	}

	/** Stops the worker after the chunk in progress. */
	public void stopDownload() {
		Downloader current = downloader;
		if (current != null) {
			current.stopped = true;
		}
	}

	/**
	 * Stops only the video in progress; the worker goes on with the row whose create_time is
	 * latest (the one just moved to now).
	 */
	public void stopCurrDownload() {
		// Kept on the application, so it also reaches a worker started later; the worker clears it
		// at its next pick.
		takeNewest = true;
		Downloader current = downloader;
		if (current != null) {
			// Only the read loop ends: the row stays queued with its saved position and can resume
			// later.
			current.skipCurrent = true;
		}
	}

	private class Downloader extends Thread {
		private final Thread previous;
		volatile boolean stopped;
		volatile boolean skipCurrent;

		Downloader(Thread previous) {
			this.previous = previous;
		}

		@Override
		public void run() {
			try {
				// A stopped worker may still be writing its last chunk.
				if (previous != null) {
					previous.join();
				}
			} catch (InterruptedException e) {
				return;
			}
			DataBaseAdapter db = getDbAdapter();
			// Rows that failed in this run are not tried again until the next start.
			Set<Integer> failed = new HashSet<Integer>();
			while (!stopped) {
				VideoBean next = null;
				// Without takeNewest the first untried row in the returned order wins; with it the
				// loop runs on and keeps the last. Rows 5, 7, 9 with 7 failed: normally 5, after
				// stopCurrDownload 9.
				for (VideoBean row : db.getAllVideosByType(STATE_QUEUED)) {
					if (!failed.contains(row.getId())) {
						next = row;
						if (!takeNewest) {
							break;
						}
					}
				}
				// Cleared before downloading, so an earlier skip applies only to the video it
				// interrupted, not to this one.
				takeNewest = false;
				skipCurrent = false;
				// Reached once every queued row was tried in this run; a stop leaves through the
				// loop condition without calling downloadAll.
				if (next == null) {
					DownloadListener listener = downloadListener;
					if (listener != null) {
						listener.downloadAll();
					}
					break;
				}
				if (!download(db, next)) {
					failed.add(next.getId());
				}
			}
		}

		/**
		 * Fetches the row's url into its file, from the stored position on. False when the
		 * download failed, true when it ended or was stopped.
		 */
		private boolean download(DataBaseAdapter db, VideoBean row) {
			int id = row.getId();
			// The name depends only on the id, so a later run finds the same partial file.
			String fileName = StringUtil.createSign("video" + id) + ".mp4";
			File file = new File(FileUtil.getAppDir() + fileName);
			int position = row.getPosition();
			int fileSize = row.getFileSize();
			// The stored position counts only if the file is that long: position 4000 with a
			// 3000-byte file restarts at 0.
			if (!file.exists() || file.length() < position) {
				position = 0;
			}
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				// A known size that was already reached skips the network and marks the row
				// loaded, e.g. 5000 of 5000.
				if (fileSize <= 0 || position < fileSize) {
					conn = (HttpURLConnection) new URL(row.getUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (position > 0) {
						conn.setRequestProperty("Range", "bytes=" + position + "-");
					}
					int code = conn.getResponseCode();
					// A 200 reply means the server ignored Range and sends everything, so writing
					// restarts at 0; any code but 200 or 206 is a failure.
					if (code == HttpURLConnection.HTTP_OK) {
						position = 0;
					} else if (code != HttpURLConnection.HTTP_PARTIAL) {
						throw new IOException("HTTP " + code);
					}
					int length = conn.getContentLength();
					// The content length counts only the rest: position 4000 plus 6000 gives
					// 10000. An unknown length (-1) stores 0, which is fixed at the end.
					fileSize = length < 0 ? 0 : position + length;
					db.updateDownLoadFileSizeByID(id, fileSize);
					DownloadListener listener = downloadListener;
					if (listener != null) {
						listener.startDownloadState(id, fileName, file.getAbsolutePath(), fileSize);
						listener.startDownloadState(id, fileSize);
					}
					out = new RandomAccessFile(file, "rw");
					// Cuts off bytes past the resume point, e.g. the whole old file after a 200
					// reply.
					out.setLength(position);
					out.seek(position);
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[16384];
					int count;
					// The flags are checked before each read, so a stop takes effect within one 16
					// KB buffer.
					while (!stopped && !skipCurrent && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						position += count;
						db.updateDownLoadPositionByID(id, position, fileSize);
						listener = downloadListener;
						if (listener != null) {
							listener.downloadState(id, position, fileSize, count);
						}
					}
					in.close();
					// A stop or skip returns true, so the row is not marked failed and stays
					// queued.
					if (stopped || skipCurrent) {
						listener = downloadListener;
						if (listener != null) {
							listener.downloadBreak(id, position, fileSize);
						}
						return true;
					}
					// An unknown size takes the bytes received; a known size not reached is a
					// failure, and the saved position allows a later resume.
					if (fileSize == 0) {
						fileSize = position;
					} else if (position < fileSize) {
						throw new IOException("ended at " + position + " of " + fileSize);
					}
				}
				db.updateDownLoadPositionByID(id, position, fileSize);
				db.updateDownLoadStateByID(id, STATE_LOADED);
				DownloadListener listener = downloadListener;
				if (listener != null) {
					listener.downloadEnd(id);
				}
				return true;
			} catch (IOException e) {
				Log.i(TAG, "download " + id + ": " + e);
				DownloadListener listener = downloadListener;
				if (listener != null) {
					listener.downloadBreak(id, position, fileSize);
				}
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
