/*
 * Robolectric tests that drive PlayerActivity from start to finish against the server at
 * Constants.SERVER, with Android's media player, surface and main looper simulated. Each test
 * builds the activity through open, which tags the stream with a 60-second length. It then fires
 * the surface callbacks through surfaceCreated, which waits for a new MediaPlayer to show up in
 * players and gives it a picture size. Clicks and idleFor calls on the main looper stand in for
 * the user and the passing of time. The TextWatchers added by watchLanes record what the barrage
 * lanes display into shown, and the tests then assert on players, shown, toasts and view state.
 */
package com.jalterel.u9dota.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalterel.u9dota.AppTestCase;
import com.jalterel.u9dota.Constants;
import com.jalterel.u9dota.R;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.FileUtil;
import com.jalterel.u9dota.util.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

public class PlayerActivityTest extends AppTestCase {

	/**
	 * The fourteen lane TextViews the barrage ticker writes into; watchLanes puts a watcher on
	 * every one of them.
	 */
	private static final int[] LANES = { R.id.tvBarrageItem1, R.id.tvBarrageItem2, R.id.tvBarrageItem3,
			R.id.tvBarrageItem4, R.id.tvBarrageItem5, R.id.tvBarrageItem6, R.id.tvBarrageItem7,
			R.id.tvBarrageItem8, R.id.tvBarrageItem9, R.id.tvBarrageItem10, R.id.tvBarrageItem11,
			R.id.tvBarrageItem12, R.id.tvBarrageItem13, R.id.tvBarrageItem14 };

	/**
	 * Every MediaPlayer created during the test, in order of creation; surfaceCreated takes the
	 * one at the index equal to the size before it fired.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity activity;
	/**
	 * What the lanes showed, in order: a plain entry "message", then "message|RRGGBB" once the
	 * text carries a colour span.
	 */
	private final List<String> shown = new ArrayList<String>();

	@Before
	public void watchPlayers() {
		// Set again before each test, so the listener fills this test instance's list rather than
		// a list left from an earlier test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Stops the player's ticker thread, which would otherwise post into later tests. */
	@After
	public void close() {
		if (controller != null) {
			// controller stays null if a test fails before open. The lifecycle steps run in
			// Android's order: pause, then stop, then destroy.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void playsTheServersStreamWithPauseSeekAndTime() throws Exception {
		MediaPlayer player = play(1, 1);
		// The source must be exactly the URL that open registered media info for, so the player is
		// playing the server's stream for video 1.
		assertEquals(DataSource.toDataSource(Constants.SERVER + "video/1.mp4"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		click(R.id.ivPlay);
		assertFalse(player.isPlaying());
		click(R.id.ivPlay);
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
		// 60000 is the length in milliseconds given to addMediaInfo in open, so the bar's max
		// matches the stream's length.
		waitFor(() -> bar.getMax() == 60000);
		// Half of 60000 is 30000 ms, which the time label shows as "00:00:30/00:01:00".
		bar.setProgress(30000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		waitFor(() -> text(R.id.tvTime).startsWith("00:00:30/00:01:00"));
	}

	@Test
	public void seekWhileLoadingIsIgnoredAndComingBackReleasesTheOldPlayer() throws Exception {
		open(6, 1);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
		// The seek ends before any surface exists, so no player is prepared yet; the test expects
		// it to have no effect on the playback that follows.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		MediaPlayer first = surfaceCreated();
		// The user leaves to the home screen and comes back: the surface is made again.
		MediaPlayer second = surfaceCreated();
		// END is the shadow's state after release, so the player from the first surface was let go
		// when the second one came.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(second.isPlaying());
	}

	@Test
	public void showsDueBarragesAndTurnsThemOffAndOn() throws Exception {
		play(3, 1);
		click(R.id.ivBarrageClose);
		// Moves the main looper's clock six seconds so any barrage due in that time would be
		// handed to a lane.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		waitFor(() -> ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress() >= 6000);
		// The bar shows at least 6000 ms played, yet no lane got text while barrages were off.
		assertTrue(shown.isEmpty());
		click(R.id.tvBarrageClose);
		waitFor(() -> !shown.isEmpty());
		// One barrage gives two entries: the plain text, then the same text in FF0000.
		assertEquals(Arrays.asList("老K威武", "老K威武|FF0000"), shown.subList(0, 2));
	}

	@Test
	public void sendsABarrageWithTheChosenColourAndSize() throws Exception {
		play(19, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		click(R.id.ivBarrageSend);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vSend).getVisibility());
		click(R.id.btnSend);
		// Sending with an empty content field only shows this toast; it leaves the panel open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		click(R.id.ivBarrageSetting);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choose yellow and big in the settings dialog; confirming closes the dialog.
		dialog.findViewById(R.id.vYellow).performClick();
		dialog.findViewById(R.id.vBig).performClick();
		dialog.findViewById(R.id.btnConfirm).performClick();
		assertFalse(dialog.isShowing());
		((EditText) activity.findViewById(R.id.etContent)).setText("一波推平");
		click(R.id.btnSend);
		waitFor(() -> activity.findViewById(R.id.vSend).getVisibility() == View.GONE);
		// Reads the video's barrages straight from the server. Exactly one barrage shows that the
		// send reached it and that none came before.
		JSONArray barrages = new BusinessHelper().videoPlayNew("yk019", "3gphd").getJSONArray("barrages");
		assertEquals(1, barrages.length());
		JSONObject sent = barrages.getJSONObject(0);
		// The colour and size stored are the chosen yellow and big; cellchat on the server keeps
		// the parameters unchanged.
		assertEquals("一波推平|'FFFF00|35", sent.getString("message") + "|" + sent.getString("color") + "|"
				+ sent.getString("size"));
		// One more second of looper time lets the new barrage come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> !shown.isEmpty());
		// The lane shows the barrage in the chosen yellow, FFFF00.
		assertEquals(Arrays.asList("一波推平", "一波推平|FFFF00"), shown.subList(0, 2));
	}

	@Test
	public void followsTheVideoIntoTheFollowFile() throws Exception {
		play(5, 1);
		click(R.id.ivBarrageAtt);
		click(R.id.tvBarrageAtt);
		// A second follow action is refused with this toast, and the local follow file below holds
		// video 5 only once.
		assertEquals("已经关注过该视频", ShadowToast.getTextOfLatestToast());
		List<VideoBean> followed = FileUtil.getVideosFromLocalAttention(activity, "57f1945d698592df47bdb5a13a6ccdf8");
		assertEquals(1, followed.size());
		assertEquals(5, followed.get(0).getId());
	}

	@Test
	public void playsADownloadedFile() throws Exception {
		// The file goes in FileUtil's app directory under the sign of "video7", and the sample
		// video is copied there.
		File file = new File(FileUtil.getAppDir() + StringUtil.createSign("video7") + ".mp4");
		Files.copy(new File("stubs/data/video/sample.mp4").toPath(), file.toPath());
		VideoBean bean = new VideoBean();
		bean.setId(7);
		bean.setType(1002);
		bean.setUrl(file.getPath());
		// No data_type extra this time; the stream registered with open is the local path itself.
		open(new Intent().putExtra("data", bean), file.getPath());
		MediaPlayer player = surfaceCreated();
		// The player reads the local file, not a server URL.
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void incomingCallPausesAndBackCloses() throws Exception {
		MediaPlayer player = play(2, 2);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback, and going back to idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlaying());
		click(R.id.btnBack);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void barragePanelComesBackAfterEachAutoHide() throws Exception {
		play(4, 1);
		// Two rounds, each with three seconds of looper time and then a tap on the player area;
		// after each tap the barrage panel must be visible.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			click(R.id.vPlayerAll);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.vBarrageAll).getVisibility());
		}
	}

	/** Opens the player as the detail screen does (type 1001) and plays the server's stream. */
	private MediaPlayer play(int id, int dataType) throws Exception {
		open(id, dataType);
		return surfaceCreated();
	}

	private void open(int id, int dataType) throws Exception {
		// The bean holds the server's detail data; setting type 1001 afterwards replaces whatever
		// type that data carried.
		VideoBean bean = new VideoBean(new BusinessHelper().videoDetail(id).getJSONObject("data"));
		bean.setType(1001);
		// This URL must be the same string the activity gives the player, because the media info
		// is keyed by it.
		open(new Intent().putExtra("data", bean).putExtra("data_type", dataType),
				Constants.SERVER + "video/" + id + ".mp4");
	}

	/** The device's part: the decoder knows the stream's length. */
	private void open(Intent intent, String stream) {
		// MediaInfo(60000, 0) gives a 60000 ms stream that is ready without delay. It is
		// registered before the activity is built, since the player gets this source later.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// setup() runs create, start and resume, so the activity is live and its views exist.
		controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		activity = controller.get();
		// The watchers come after setup, so text set during startup is not recorded.
		watchLanes();
	}

	/**
	 * The surface holder reports its surface, on start or when the user comes back; the device's
	 * decoder knows the new player's picture size.
	 */
	private MediaPlayer surfaceCreated() throws Exception {
		final int count = players.size();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(
				activity.findViewById(R.id.svStart))).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that adds or removes holder callbacks does not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		waitFor(() -> players.size() > count);
		MediaPlayer player = players.get(count);
		// Runs the main-thread work the new player posted, such as its prepared callback, before
		// the size is set.
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow player does not report a picture size by itself. The fields are set by name,
		// and the listener the activity registered is called by hand with 640x360; renamed
		// internal fields would break this.
		ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
		ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
		MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(player,
				"mOnVideoSizeChangedListener");
		sizeListener.onVideoSizeChanged(player, 640, 360);
		return player;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs what the click posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Records each text a lane is given, with the colour it shows in: the ticker sets the plain message,
	 * then its coloured form.
	 */
	private void watchLanes() {
		for (int lane : LANES) {
			((TextView) activity.findViewById(lane)).addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A lane being cleared to empty text is not recorded.
					if (s.length() > 0) {
						ForegroundColorSpan[] spans = s instanceof Spanned
								? ((Spanned) s).getSpans(0, s.length(), ForegroundColorSpan.class)
								: new ForegroundColorSpan[0];
						// Only the first span's colour counts, and the mask drops alpha: for
						// example, 0xFFFF0000 becomes "|FF0000".
						shown.add(s + (spans.length > 0 ? String.format("|%06X", spans[0].getForegroundColor() & 0xFFFFFF) : ""));
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
	}
}
