/*
 * Drives MyVideoActivity's download and downloaded tabs against the application's download worker.
 * Videos are queued the way the detail screen does it, as an entry in the LIST file and a DB row
 * in state 1001. A finished download moves the row to 1002 and writes a file whose bytes must
 * match served. Tests that check ordering call hold, which routes the worker's callbacks through a
 * proxy that logs them to calls and blocks the first four-argument start until release is counted
 * down. setUp puts the device on Wi-Fi with external storage mounted, and network switches the
 * connection type during a test.
 */
package com.jalterel.u9dota.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterel.u9dota.AppTestCase;
import com.jalterel.u9dota.CommonApplication;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.DownloadListener;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MyVideoActivityTest extends AppTestCase {
	/**
	 * The same list file name the detail screen uses for downloads; queue rewrites it with every
	 * bean queued so far.
	 */
	private static final String LIST = "5d69859257f1943a6ccdf8df47bdb5a1";
	private CommonApplication app;
	/**
	 * Beans queued so far, in order; queue writes all of them to LIST each time, so the file holds
	 * the whole queue.
	 */
	private final List<VideoBean> listed = new ArrayList<VideoBean>();
	/**
	 * Synchronized because the proxy adds entries on the download worker's thread while the test
	 * thread reads them in waitFor.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Keeps the worker blocked inside its first four-argument startDownloadState, so the test can
	 * act while a download is in progress.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * The bytes of the sample video file that the tests expect each finished download to contain.
	 */
	private byte[] served;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (CommonApplication) RuntimeEnvironment.getApplication();
		served = Files.readAllBytes(new File("stubs/data/video/sample.mp4").toPath());
		network(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void startAllDownloadsQueuedVideoAndShowsItAsDownloaded() throws Exception {
		queue(1, "2013-01-01 00:00:01");
		final MyVideoActivity activity = openQueuedTab();
		final TextView btnMyVideo = activity.findViewById(R.id.btnMyVideo);
		assertEquals("全部开始", btnMyVideo.getText().toString());
		btnMyVideo.performClick();
		assertEquals("全部停止", btnMyVideo.getText().toString());
		final ListView loaded = activity.findViewById(R.id.lvRankList);
		// Waits for both the downloaded list to show the row and the button to return to its first
		// label, which happens only after the whole queue is done.
		waitFor(() -> loaded.getAdapter().getCount() == 1 && "全部开始".equals(btnMyVideo.getText().toString()));
		assertEquals(1, app.getDbAdapter().getAllVideosByType(1002).size());
		assertTrue(app.getDbAdapter().getAllVideosByType(1001).isEmpty());
		assertArrayEquals(served, Files.readAllBytes(file(1).toPath()));
		assertEquals(listed.get(0).getTitle(), ((VideoBean) loaded.getAdapter().getItem(0)).getTitle());
		// The queued tab's label counts the remaining rows, now "(0)".
		assertEquals("下载中(0)", ((TextView) activity.findViewById(R.id.btnUnload)).getText().toString());
		// Once all is done, the queued tab offers "start all" again.
		activity.findViewById(R.id.btnLoaded).performClick();
		activity.findViewById(R.id.btnUnload).performClick();
		assertEquals("全部开始", btnMyVideo.getText().toString());
	}

	@Test
	public void halfDoneRowShowsItsProgressAndResumesFromItsPosition() throws Exception {
		queue(2, "2013-01-01 00:00:01");
		// Marks 1000 of served.length bytes as done, matching the 1000 bytes written to the file
		// below.
		app.getDbAdapter().updateDownLoadPositionByID(2, 1000, served.length);
		byte[] part = new byte[1000];
		Arrays.fill(part, (byte) 'x');
		FileOutputStream out = new FileOutputStream(file(2));
		out.write(part);
		out.close();
		MyVideoActivity activity = openQueuedTab();
		ListView queued = activity.findViewById(R.id.lvLoadList);
		ProgressBar pb = queued.getChildAt(0).findViewById(R.id.pbLoad);
		// The row's bar takes the stored total as max and the stored position as progress.
		assertEquals(served.length, pb.getMax());
		assertEquals(1000, pb.getProgress());
		activity.findViewById(R.id.btnMyVideo).performClick();
		waitFor(() -> app.getDbAdapter().getAllVideosByType(1001).isEmpty() && !app.isLoad());
		byte[] got = Files.readAllBytes(file(2).toPath());
		assertEquals(served.length, got.length);
		// The first 1000 bytes stay 'x' and the rest match served from offset 1000, so the
		// download resumes at the stored position instead of starting over.
		assertArrayEquals(part, Arrays.copyOf(got, 1000));
		assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(got, 1000, got.length));
	}

	@Test
	public void stopAllStopsAndWifiOnlyStartsNothingWithoutWifi() throws Exception {
		queue(3, "2013-01-01 00:00:01");
		queue(4, "2013-01-01 00:00:02");
		MyVideoActivity activity = openQueuedTab();
		hold(activity);
		TextView btnMyVideo = activity.findViewById(R.id.btnMyVideo);
		// On a mobile network the wifi-only setting blocks the start: a toast is shown and the
		// worker never runs.
		network(ConnectivityManager.TYPE_MOBILE);
		btnMyVideo.performClick();
		assertEquals("当前设置,只能在WIFI环境下下载", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLoad());
		network(ConnectivityManager.TYPE_WIFI);
		btnMyVideo.performClick();
		waitFor(() -> calls.contains("startDownloadState 3"));
		// Stopping while the worker is held resets the button and clears isLoad at once. The
		// worker reports downloadBreak only once it is released.
		btnMyVideo.performClick();
		assertEquals("全部开始", btnMyVideo.getText().toString());
		assertFalse(app.isLoad());
		release.countDown();
		waitFor(() -> calls.contains("downloadBreak 3"));
		btnMyVideo.performClick();
		waitFor(() -> calls.contains("downloadAll"));
		// Video 3 is started twice, once before the break and once on restart, and is finished
		// before 4; downloadAll comes last.
		assertEquals(Arrays.asList("startDownloadState 3", "downloadBreak 3", "startDownloadState 3",
				"downloadEnd 3", "startDownloadState 4", "downloadEnd 4", "downloadAll"), calls);
	}

	@Test
	public void tappedQueuedRowIsDownloadedNext() throws Exception {
		queue(5, "2013-01-01 00:00:01");
		queue(6, "2013-01-01 00:00:02");
		queue(7, "2013-01-01 00:00:03");
		MyVideoActivity activity = openQueuedTab();
		hold(activity);
		activity.findViewById(R.id.btnMyVideo).performClick();
		waitFor(() -> calls.contains("startDownloadState 5"));
		ListView queued = activity.findViewById(R.id.lvLoadList);
		// Taps the third row, video 7, while video 5 is held at its start.
		queued.performItemClick(queued.getChildAt(2), 2, 2);
		release.countDown();
		waitFor(() -> calls.contains("downloadAll"));
		List<String> ends = new ArrayList<String>();
		for (String call : calls) {
			if (call.startsWith("downloadEnd")) {
				ends.add(call);
			}
		}
		// The tapped video finishes first, then 5, which was already started, then 6, so a tapped
		// row goes ahead of the queue.
		assertEquals(Arrays.asList("downloadEnd 7", "downloadEnd 5", "downloadEnd 6"), ends);
	}

	@Test
	public void downloadedRowPlaysItsFileOrSaysItIsMissing() throws Exception {
		queue(8, "2013-01-01 00:00:01");
		downloadQueued();
		MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		ListView loaded = activity.findViewById(R.id.lvRankList);
		loaded.performItemClick(loaded.getChildAt(0), 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		VideoBean bean = (VideoBean) play.getSerializableExtra("data");
		// Plays the local file, not the server address, with the downloaded type 1002.
		assertEquals(file(8).getPath(), bean.getUrl());
		assertEquals(1002, bean.getType());
		assertTrue(file(8).delete());
		loaded.performItemClick(loaded.getChildAt(0), 0, 0);
		// Once the file is gone, the same tap only shows a toast.
		assertEquals("文件不存在或被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editShowsDeleteWhichRemovesListEntryAndFile() throws Exception {
		queue(9, "2013-01-01 00:00:01");
		queue(10, "2013-01-01 00:00:02");
		downloadQueued();
		MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		ListView loaded = activity.findViewById(R.id.lvRankList);
		View tvDel = loaded.getChildAt(0).findViewById(R.id.tvDel);
		assertEquals(View.GONE, tvDel.getVisibility());
		// In the downloaded tab the same button switches to edit mode, and after the looper runs,
		// each row's delete view becomes visible.
		activity.findViewById(R.id.btnMyVideo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tvDel.getVisibility());
		tvDel.performClick();
		// Deleting the first row removes only its file and its list entry, and the tab label drops
		// to "(1)".
		assertFalse(file(9).exists());
		assertTrue(file(10).exists());
		List<VideoBean> left = FileUtil.getVideosFromLocalAttention(activity, LIST);
		assertEquals(1, left.size());
		assertEquals(10, left.get(0).getId());
		assertEquals("已下载(1)", ((TextView) activity.findViewById(R.id.btnLoaded)).getText().toString());
	}

	@Test
	public void closingTheScreenStopsItsSpeedTimer() throws Exception {
		ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class).setup();
		// The download worker reports a start, and the screen starts its speed timer.
		DownloadListener listener = ReflectionHelpers.getField(controller.get(), "downloadListener");
		listener.startDownloadState(1, served.length);
		shadowOf(Looper.getMainLooper()).idle();
		Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so the
		// exception shows that destroy cancelled it.
		controller.pause().stop().destroy();
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the speed timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/** Queues a video as VideoDetailActivity does: list file entry plus a DB row in state 1001. */
	private void queue(int id, String createTime) throws Exception {
		// Gets the full detail from BusinessHelper so the bean has the video address and Youku ID.
		VideoBean bean = new VideoBean(new BusinessHelper().videoDetail(id).getJSONObject("data"));
		listed.add(bean);
		// Builds {video:[...]} from each bean's toString, joined by commas.
		String data = "{video:[";
		for (int i = 0; i < listed.size(); i++) {
			data += (i > 0 ? "," : "") + listed.get(i).toString();
		}
		FileUtil.saveTextToFile(app, data + "]}", LIST);
		// State 1001 at position 0; createTime sets the queue order, so later calls get later
		// times.
		app.getDbAdapter().addVideoBean(id, 1001, 0, bean.getVideoUrl(), bean.getYoukuID(), 0, createTime);
	}

	private void downloadQueued() throws Exception {
		// Runs the download straight through the application without a screen, then checks that
		// nothing is left in state 1001.
		app.startDownloadVideo();
		waitFor(() -> !app.isLoad());
		assertTrue(app.getDbAdapter().getAllVideosByType(1001).isEmpty());
	}

	private MyVideoActivity openQueuedTab() {
		MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		// The activity opens on the downloaded tab; this switches to the queued tab and runs the
		// looper so it is drawn.
		activity.findViewById(R.id.btnUnload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Records the worker's callbacks on the way to the activity's listener; holds it at its first start. */
	private void hold(MyVideoActivity activity) {
		// The proxy still calls the activity's own listener after logging, so the screen updates
		// as it normally would.
		final DownloadListener real = ReflectionHelpers.getField(activity, "downloadListener");
		app.setDownloadListener((DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DownloadListener.class }, (proxy, method, args) -> {
					// Only the four-argument start is logged and held. The shorter
					// startDownloadState and downloadState pass through unlogged, so progress
					// reports do not fill calls.
					if (method.getName().equals("startDownloadState") && args.length == 4) {
						calls.add("startDownloadState " + args[0]);
						release.await();
					} else if (!method.getName().equals("startDownloadState")
							&& !method.getName().equals("downloadState")) {
						// Logs the method name plus its first argument, the video id, or the name
						// alone when there are no arguments.
						calls.add(method.getName() + (args == null ? "" : " " + args[0]));
					}
					return method.invoke(real, args);
				}));
	}

	private void network(int type) {
		// Sets a connected active network of the given type, which is what the wifi-only check
		// reads.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static File file(int id) {
		// The path the worker writes video id to: the app folder plus StringUtil.createSign of
		// "video" and the id, with ".mp4".
		return new File(FileUtil.getAppDir() + StringUtil.createSign("video" + id) + ".mp4");
	}
}
