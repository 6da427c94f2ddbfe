/*
 * Covers the comment screen. open fetches a video from the stub server, starts
 * CommentDetailActivity with it as the "data" extra and waits for its spinner to go. The tests
 * first seed comments, votes and replies straight on the server through BusinessHelper. They then
 * read rows by building adapter views, skipping the pull header at the front and the footer at the
 * end, and act through clicks, dialogs and synthetic touches. They check hot comments, paging,
 * nested replies, pull-down reload, the five-minute limits on posting and voting, and clearing the
 * list when a reload finds nothing.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.u9dota.activity.CommentDetailActivity;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.view.PullDownView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

public class CommentDetailActivityTest extends AppTestCase {

	/**
	 * Both fields are set by open, so every test calls open before using any helper.
	 */
	private CommentDetailActivity activity;
	private ListView list;

	/** Opens the comments of a video as its detail screen does, and waits for the first page. */
	private void open(int videoId) throws Exception {
		// The detail JSON comes from whichever server Constants.SERVER names at the moment of the
		// call.
		VideoBean video = new VideoBean(new BusinessHelper().videoDetail(videoId).getJSONObject("data"));
		Intent intent = new Intent().putExtra("data", video);
		activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
		// PullDownView wraps the real ListView; the rows and the scroll listener live on the inner
		// list.
		list = ((PullDownView) activity.findViewById(R.id.lvCommentList)).getListView();
		// A GONE spinner marks the first page as handled, whether or not it held any rows.
		waitFor(() -> activity.findViewById(R.id.pbCommentLoad).getVisibility() == View.GONE);
	}

	private int rows() {
		// Removes the pull header and the footer: thirteen comments give an adapter count of 15,
		// and an empty list still counts 2.
		return list.getAdapter().getCount() - 2;
	}

	/** The row at position as the list draws it (the pull header is item 0). */
	private View row(int position) {
		// Builds a fresh view with no convertView, so it shows the adapter's current data even for
		// rows that are not on screen.
		return list.getAdapter().getView(position + 1, null, list);
	}

	/** The outermost reply box of a row: the latest reply, holding the earlier ones above it. */
	private ViewGroup box(View row) {
		return (ViewGroup) ((ViewGroup) row.findViewById(R.id.vBarrage)).getChildAt(0);
	}

	/** A row's own text (its reply boxes come first and have the same ids). */
	private String content(View row) {
		// Child index 2 depends on the row layout's order; moving a view in that layout breaks
		// this lookup.
		return ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the comment dialog with the button, types the text and taps send. */
	private void send(View button, String content) {
		button.performClick();
		// A send that is rejected still goes through this dialog; only the toast tells the outcome
		// apart.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etContent)).setText(content);
		dialog.findViewById(R.id.btnComment).performClick();
	}

	/** Drags the list down from its top by more than the header and lets go. */
	private void pullDown() {
		long time = SystemClock.uptimeMillis();
		// All three events share one timestamp. The move goes from y 10 to y 1000, a drag of 990
		// px that is far past the header's height.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	private void layout() {
		// Fifty ms of looper time let a layout pass and any scroll callbacks it posts run, so a
		// selection change can reach the scroll listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void readsHotCommentsPagesRepliesAndPullDownReloadsFirstPage() throws Exception {
		BusinessHelper helper = new BusinessHelper();
		// Eleven top-level comments go under "7020", which open(20) shows. The first three get an
		// upvote to make them hot, and t11 gets replies r1 and r2.
		for (int i = 1; i <= 11; i++) {
			int id = helper.addComment("7020", "t" + i, "", 0, "").getInt("commentid");
			if (i <= 3) {
				helper.upVote(7020, id, 1);
			}
			if (i == 11) {
				helper.addComment("7020", "r1", "", id, "");
				helper.addComment("7020", "r2", "", id, "");
			}
		}
		open(20);
		// Three hot comments, then the first page's ten; only the hot ones are marked.
		assertEquals(13, rows());
		for (int i = 0; i < 13; i++) {
			View row = row(i);
			// Expected text: rows 0 to 2 are t1 to t3 in hot order. Rows from 3 are newest first
			// with 14 - i, so row 3 is t11 and row 12 is t2, and t1 falls to page two.
			assertEquals("t" + (i < 3 ? i + 1 : 14 - i), content(row));
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tvHot).getVisibility());
		}
		// The replies of t11: the box of r2 holds the box of r1 above its own text.
		ViewGroup box = box(row(3));
		assertEquals("r1", text(box.getChildAt(0), R.id.tvContent));
		// The earliest reply carries the number 1.
		assertEquals("1", text(box.getChildAt(0), R.id.tvNum));
		assertEquals("r2", text(box.getChildAt(1), R.id.tvContent));

		// Pulling down reloads the first page, with a comment posted meanwhile.
		helper.addComment("7020", "t12", "", 0, "");
		pullDown();
		// After the reload t12 heads the regular rows, and the count stays 13 because the first
		// page still holds exactly ten.
		waitFor(() -> "t12".equals(content(row(3))));
		assertEquals(13, rows());

		// Reaching the end of the list loads the next page.
		list.setSelection(rows());
		waitFor(() -> { layout(); return rows() == 15; });
		// Page two holds the remaining 12 - 10 = 2 regular comments, so the rows reach 15 and the
		// last one is the oldest, t1.
		assertEquals("t1", content(row(14)));
	}

	@Test
	public void postsCommentOnceInFiveMinutesAndRejectsEmptyText() throws Exception {
		// Video 5 starts without comments.
		open(5);
		assertEquals(0, rows());
		send(activity.findViewById(R.id.ibCommentSend), "  ");
		// A text of spaces only is refused with a toast, and the row count must not change.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		send(activity.findViewById(R.id.ibCommentSend), "好视频");
		waitFor(() -> rows() == 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("好视频", content(row(0)));

		send(activity.findViewById(R.id.ibCommentSend), "再来一条");
		// This is checked right after the click without waiting, so the five-minute refusal is
		// decided locally, before any request.
		assertEquals("感谢您的参与请五分钟之后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyShowsUnderItsCommentAfterReload() throws Exception {
		// Video 1's seed holds comment 8 and its reply 9.
		open(1);
		// Comment 8 is hot (row 0) and regular (row 1); its reply 9 is already under it.
		assertEquals(2, rows());
		send(row(1).findViewById(R.id.tvComment), "回复跳刀");
		// Two boxes in the outer reply box means the reload brought the new reply in after the
		// existing one.
		waitFor(() -> box(row(1)).getChildCount() == 2);
		assertEquals("跳刀吼一气呵成", text(box(row(1)).getChildAt(0), R.id.tvContent));
		assertEquals("回复跳刀", text(box(row(1)).getChildAt(1), R.id.tvContent));
	}

	@Test
	public void voteAddsOneOnEachRowOfTheCommentAndRepeatWaitsFiveMinutes() throws Exception {
		// Video 3: hot rows first, then regular rows, so comment 7 appears at rows 1 and 3.
		open(3);
		// Rows: hot 1, 7, 3, then 7, 5, 3, 1; comment 7 has support 8 and against 3.
		assertEquals(7, rows());
		row(3).findViewById(R.id.tvSupport).performClick();
		waitFor(() -> text(row(3), R.id.tvSupport).equals("支持(9)"));
		assertEquals("支持成功", ShadowToast.getTextOfLatestToast());
		// Voting through the regular row also updates the hot copy of the same comment.
		assertEquals("支持(9)", text(row(1), R.id.tvSupport));

		row(3).findViewById(R.id.tvAgainst).performClick();
		// Any vote on a comment blocks the other kind too, so the against count stays 3.
		assertEquals("抱歉您已经表态了,请五分钟之后再试", ShadowToast.getTextOfLatestToast());
		assertEquals("反对(3)", text(row(3), R.id.tvAgainst));

		// Five minutes later the same comment takes a vote again.
		Map<String, Long> times = ((CommonApplication) activity.getApplication()).getRecordTime();
		// Moves the recorded vote time back by 1000 * 60 * 5 = 300000 ms. The same key serves both
		// support and against, so the limit now treats the vote as expired.
		times.put("support_7003_7", times.get("support_7003_7") - 1000 * 60 * 5);
		row(3).findViewById(R.id.tvAgainst).performClick();
		waitFor(() -> text(row(3), R.id.tvAgainst).equals("反对(4)"));
	}

	/**
	 * A pull down when the article's comments are gone (a fresh server, where it has none) must
	 * empty the list and tell the list view.
	 */
	@Test
	public void firstPageWithoutCommentsClearsTheList() throws Exception {
		// The comment goes under "7006", which open(6) shows, so the first load has one row.
		new BusinessHelper().addComment("7006", "gone", "", 0, "");
		open(6);
		assertEquals(1, rows());
		// A second server on its own port starts from the seed alone, so it has no comments for
		// this article.
		AppServer fresh = AppServer.start(0);
		String server = Constants.SERVER;
		// Swapped only for the pull down; finally restores the shared address and stops the extra
		// server so later tests are unaffected.
		Constants.SERVER = fresh.getBaseUrl();
		try {
			pullDown();
			waitFor(() -> rows() == 0);
			layout();
			// Untold, the list keeps the old row on screen in the footer's place.
			assertNull(list.findViewById(R.id.tvContent));
		} finally {
			Constants.SERVER = server;
			fresh.stop();
		}
	}
}
