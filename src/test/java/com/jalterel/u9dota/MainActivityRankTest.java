/*
 * Tests MainActivity's rank, search, follow and version screens, together with back and exit. The
 * rank and commentator lists both end in a footer whose tvMore text and progressBar show the
 * paging state, and loaded waits on row count, footer and page spinner together. Follows are
 * seeded on two sides: commentators on the server under the device id, and videos in a local JSON
 * file written with FileUtil under FOLLOWS. The version tests read the dialog opened by openHome,
 * and one starts a second server whose seed forces the upgrade.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.u9dota.activity.ExpainDetailActivity;
import com.jalterel.u9dota.activity.MainActivity;
import com.jalterel.u9dota.activity.VideoDetailActivity;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.AndroidUtil;
import com.jalterel.u9dota.util.FileUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppServer;

/** MainActivity's ranks, search, follows, version check and exit. */
public class MainActivityRankTest extends AppTestCase {

	/**
	 * Name of the local follow file; the test writes it and reads it back through FileUtil under
	 * this same name.
	 */
	private static final String FOLLOWS = "57f1945d698592df47bdb5a13a6ccdf8";
	private MainActivity main;
	private ListView rank;
	private ListView expain;

	private void open() throws Exception {
		main = openHome();
		rank = (ListView) main.findViewById(R.id.lvRankList);
		expain = (ListView) main.findViewById(R.id.lvExpainList);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}

	private View footer(ListView list) {
		return list.getAdapter().getView(rows(list), null, list);
	}

	private String footerText(ListView list) {
		return ((TextView) footer(list).findViewById(R.id.tvMore)).getText().toString();
	}

	/** Waits until the list holds that many rows and no spinner shows. */
	private void loaded(final ListView list, final int count) throws Exception {
		// All three must hold: the row count, the page spinner gone, and the footer's spinner
		// gone, so a reply still in flight is never taken as finished.
		waitFor(() -> rows(list) == count && main.findViewById(R.id.pbLoadRank).getVisibility() == View.GONE
				&& footer(list).findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	private void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, 0, rows(list) + 1, rows(list) + 1);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The delete buttons of the rows on screen. */
	private int shownDeletes(ListView list, int visibility) {
		int count = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View del = list.getChildAt(i).findViewById(R.id.tvDel);
			if (del != null) {
				assertEquals(visibility, del.getVisibility());
				count++;
			}
		}
		return count;
	}

	private Intent opened(Class<?> activity) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		assertEquals(activity.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	@Test
	public void ranksMarkTheTopRowsPageOnAndOpenDetails() throws Exception {
		open();
		click(R.id.ivMenuRank);
		// The week rank holds eight videos, all on one page, so the footer already reads load_all.
		loaded(rank, 8);
		assertEquals(main.getString(R.string.load_all), footerText(rank));
		int[] marks = { R.drawable.ic_no1, R.drawable.ic_no2, R.drawable.ic_no3 };
		// The first three rows carry the ic_no1 to ic_no3 marks, and the fourth row has none.
		for (int i = 0; i < 4; i++) {
			View no = rank.getAdapter().getView(i, null, rank).findViewById(R.id.ivNo);
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, no.getVisibility());
			if (i < 3) {
				assertEquals(marks[i], shadowOf(((ImageView) no).getDrawable()).getCreatedFromResId());
			}
		}
		click(R.id.btnMonthRank);
		loaded(rank, 10);
		click(R.id.btnHotVideo);
		// Waiting for load_more first makes sure the earlier rank's load_all has been replaced
		// before the row count is checked.
		waitFor(() -> footerText(rank).equals(main.getString(R.string.load_more)));
		loaded(rank, 10);
		// A failed page 2 is asked for again on the next scroll.
		withDroppedRequest(() -> scrollToEnd(rank));
		// After the dropped request isLoadRank clears and the footer still offers more, so the
		// next scroll asks for page two again.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(main, "isLoadRank"));
		assertEquals(main.getString(R.string.load_more), footerText(rank));
		scrollToEnd(rank);
		// Twenty rows in all, with load_more still shown, so a third page exists.
		loaded(rank, 20);
		assertEquals(main.getString(R.string.load_more), footerText(rank));
		rank.performItemClick(null, 0, 0);
		assertEquals("老K解说：联赛决赛第一局",
				((VideoBean) opened(VideoDetailActivity.class).getSerializableExtra("data")).getTitle());

		click(R.id.btnHotExpain);
		assertEquals(View.GONE, rank.getVisibility());
		assertEquals(View.VISIBLE, expain.getVisibility());
		// Hot commentators show in their own list, and the rank list is hidden.
		loaded(expain, 4);
		expain.performItemClick(null, 0, 0);
		assertEquals("老K", ((UserBean) opened(ExpainDetailActivity.class).getSerializableExtra("data")).getName());
	}

	@Test
	public void searchPagesMatchingVideosAndSkipsAnEmptyKeyword() throws Exception {
		open();
		click(R.id.ivMenuSearch);
		EditText search = (EditText) main.findViewById(R.id.etSearch);
		search.setText("阿飞");
		click(R.id.btnSearch);
		loaded(rank, 10);
		assertEquals(main.getString(R.string.load_more), footerText(rank));
		scrollToEnd(rank);
		loaded(rank, 11);
		assertEquals(main.getString(R.string.load_all), footerText(rank));
		// A blank keyword empties the list and shows no_data without starting a load, so the page
		// spinner never appears.
		search.setText("  ");
		click(R.id.btnSearch);
		assertEquals(0, rows(rank));
		assertEquals(main.getString(R.string.no_data), footerText(rank));
		assertEquals(View.GONE, main.findViewById(R.id.pbLoadRank).getVisibility());
	}

	@Test
	public void followsShowCountsAndAreDeletedOneByOneOrCleared() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The follow on the server is stored under AndroidUtil.getIMEI, read after this device id
		// is set.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "h45-follows");
		for (int id = 1; id <= 3; id++) {
			new BusinessHelper().followDescant(id, AndroidUtil.getIMEI(app));
		}
		// Two followed videos are written to the local file before home opens, so the follow
		// screen reads them at once.
		FileUtil.saveTextToFile(app, "{video:[{id:4,title:'老K解说：联赛决赛第二局'},{id:9,title:'山丘之王五人锤'}]}", FOLLOWS);
		open();
		click(R.id.ivMenuAttention);
		String videos = main.getString(R.string.videoAttention);
		assertEquals(videos + "(2)", text(R.id.btnVideoAttention));
		assertEquals(2, rows(rank));
		// The commentator count comes from the server, so it is waited for, while the video count
		// is local and checked right away.
		waitFor(() -> text(R.id.btnExpainAttention).endsWith("(3)"));

		// The view type button here turns on edit mode, which shows the delete buttons and the
		// clear button.
		click(R.id.btnViewType);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ibClear).getVisibility());
		assertEquals(2, shownDeletes(rank, View.VISIBLE));
		rank.getChildAt(0).findViewById(R.id.tvDel).performClick();
		assertEquals(videos + "(1)", text(R.id.btnVideoAttention));
		assertEquals("山丘之王五人锤", ((VideoBean) rank.getAdapter().getItem(0)).getTitle());
		// Deleting a row also rewrites the local file, which now holds one video.
		assertEquals(1, FileUtil.getVideosFromLocalAttention(app, FOLLOWS).size());
		click(R.id.ibClear);
		// The neutral button confirms the clear, and afterwards the local file yields null.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(videos + "(0)", text(R.id.btnVideoAttention));
		assertEquals(0, rows(rank));
		assertNull(FileUtil.getVideosFromLocalAttention(app, FOLLOWS));

		click(R.id.btnExpainAttention);
		assertEquals(View.VISIBLE, expain.getVisibility());
		click(R.id.btnViewType);
		// Edit mode carries over from the video tab, so the first toggle hides the three delete
		// buttons and the second shows them again.
		assertEquals(3, shownDeletes(expain, View.GONE));
		click(R.id.btnViewType);
		assertEquals(3, shownDeletes(expain, View.VISIBLE));
		expain.getChildAt(0).findViewById(R.id.tvDel).performClick();
		// A commentator is deleted through the server, so the count is waited for.
		waitFor(() -> rows(expain) == 2);
		assertTrue(text(R.id.btnExpainAttention).endsWith("(2)"));
		assertEquals("老K", ((UserBean) expain.getAdapter().getItem(0)).getName());
		click(R.id.ibClear);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		waitFor(() -> rows(expain) == 0);
		assertTrue(text(R.id.btnExpainAttention).endsWith("(0)"));
	}

	@Test
	public void commentatorFollowPagesShowTheirSpinnerInTheirOwnList() throws Exception {
		open();
		click(R.id.ivMenuRank);
		loaded(rank, 8);
		click(R.id.btnHotVideo);
		loaded(rank, 10);
		// Offline, the follows show only the local list. The commentators' page 2 is asked later.
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the follow screen shows only the local list; the real network
		// info is put back before the scroll.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.ivMenuAttention);
		click(R.id.btnExpainAttention);
		shadowOf(cm).setActiveNetworkInfo(network);
		scrollToEnd(expain);
		waitFor(() -> footerText(expain).equals(main.getString(R.string.load_all)));
		// The rank list's footer still reads load_all, so the commentator page's state went to its
		// own footer only.
		assertEquals(main.getString(R.string.load_all), footerText(rank));
	}

	@Test
	public void versionCheckOffersTheUpgradeAndAForcedOneDeclinedExits() throws Exception {
		open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新(1.1.0)", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新增弹幕发送"));
		// The neutral button opens the apk address under the current server and leaves the
		// activity running.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Constants.SERVER + "apk/u9dota-1.1.0.apk", view.getDataString());
		assertFalse(main.isFinishing());

		Path data = Files.createTempDirectory("forced");
		String seed = new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8");
		// A copy of the seed with enforce set to 1 goes into a temporary folder, and the second
		// server is pointed at it through the stubserver.data property.
		Files.write(data.resolve("seed.json"), seed.replace("\"enforce\": 0", "\"enforce\": 1").getBytes("UTF-8"));
		System.setProperty("stubserver.data", data.toString());
		AppServer forced = AppServer.start(0);
		// The property, the file and the folder are removed right after the start, so start must
		// have read the data by then.
		System.clearProperty("stubserver.data");
		Files.delete(data.resolve("seed.json"));
		Files.delete(data);
		String server = Constants.SERVER;
		Constants.SERVER = forced.getBaseUrl();
		try {
			open();
			// Declining a forced upgrade finishes the activity.
			press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
			assertTrue(main.isFinishing());
		} finally {
			Constants.SERVER = server;
			forced.stop();
		}
	}

	@Test
	public void backReturnsHomeFromRanksElseAsksAndExits() throws Exception {
		open();
		AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
		click(R.id.ivMenuRank);
		// Only the down event is dispatched, and it is enough to go back.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(View.GONE, main.findViewById(R.id.viewRank).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollviewMain).getVisibility());
		// The same dialog is still the latest, so the first back only left the ranks without
		// asking to exit.
		assertSame(version, ShadowAlertDialog.getLatestAlertDialog());
		main.dispatchKeyEvent(back);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认退出吗?", shadowOf(exit).getMessage().toString());
		// The positive button confirms the exit.
		press(exit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
