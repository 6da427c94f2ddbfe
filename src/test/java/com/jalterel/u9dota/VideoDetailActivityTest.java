/*
 * Drives VideoDetailActivity from the intent a list sends to the flows it starts. Each test opens
 * the screen through open, which waits until the server's detail has filled the score. The tests
 * then use the screen's player tabs, rating dialog, follow and download actions, the screens it
 * links to, the related grid and share. Follows and downloads are checked in the two local list
 * files named by FOLLOWS and DOWNLOADS, and downloads also in the application's DB. The next
 * helper pops the next started intent and checks which screen it targets.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalterel.u9dota.activity.CommentDetailActivity;
import com.jalterel.u9dota.activity.ExpainDetailActivity;
import com.jalterel.u9dota.activity.MyVideoActivity;
import com.jalterel.u9dota.activity.PlayerActivity;
import com.jalterel.u9dota.activity.SnsShareActivity;
import com.jalterel.u9dota.activity.VideoDetailActivity;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.util.FileUtil;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailActivityTest extends AppTestCase {

	/**
	 * Names the local list file that followed videos are saved to, as read back through
	 * FileUtil.getVideosFromLocalAttention.
	 */
	private static final String FOLLOWS = "57f1945d698592df47bdb5a13a6ccdf8";
	/**
	 * Names the local list file the download action adds videos to.
	 */
	private static final String DOWNLOADS = "5d69859257f1943a6ccdf8df47bdb5a1";

	/** The screen as a home list opens it, once the server's detail has arrived. */
	private static VideoDetailActivity open(Intent intent) throws Exception {
		final VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		final TextView score = (TextView) activity.findViewById(R.id.tvScore);
		// The score is not in the intent bean, so a non-empty score shows that the server's detail
		// has arrived and been applied.
		waitFor(() -> score.getText().length() > 0);
		return activity;
	}

	private static VideoDetailActivity open(int id, String title) throws Exception {
		// The bean holds only the fields a list row carries. Score, Youku ID, type and related
		// videos must come from the server detail.
		VideoBean bean = new VideoBean(new JSONObject().put("id", id).put("title", title)
				.put("descantName", "老K").put("publishTime", "2013-06-15 21:00:00")
				.put("screenBig", Constants.SERVER + "img/b0.png"));
		return open(new Intent().putExtra("data", bean));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static Intent next(Activity activity, Class<?> target) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void detailsFillTheScreenAndRelatedGrid() throws Exception {
		VideoDetailActivity activity = open(3, "老K解说：联赛决赛第一局");
		assertEquals("老K解说：联赛决赛第一局", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("老K", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
		assertEquals("2013-06-15 21:00:00", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
		// Server score "9.1" is shown as text, and the rating bar shows it as progress 9.
		assertEquals("9.1", ((TextView) activity.findViewById(R.id.tvScore)).getText().toString());
		assertEquals(9, ((RatingBar) activity.findViewById(R.id.ratBarScore)).getProgress());
		// The other videos of the section, newest first.
		GridView grid = (GridView) activity.findViewById(R.id.gallery_like_list);
		// The grid holds the section's six other videos, newest first, and its height is set to
		// fit them, so it is above zero.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("阿飞第一视角：斧王跳刀先手", ((VideoBean) grid.getAdapter().getItem(0)).getTitle());
		assertTrue(grid.getLayoutParams().height > 0);
		// After a second's pause the menu opens and the banner loads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vVideoMenuRealDownload).getVisibility());
		final ImageView banner = (ImageView) activity.findViewById(R.id.ivVideoImg);
		waitFor(() -> banner.getDrawable() != null);
	}

	@Test
	public void tabsChooseThePlayerMode() throws Exception {
		VideoDetailActivity activity = open(4, "老K解说：联赛决赛第二局");
		click(activity, R.id.ivPlay);
		Intent play = next(activity, PlayerActivity.class);
		// The default tab plays with data_type 1. The bean passed on carries the server's type
		// 1001, not only the fields from the intent.
		assertEquals(1, play.getIntExtra("data_type", 0));
		VideoBean bean = (VideoBean) play.getSerializableExtra("data");
		assertEquals(4, bean.getId());
		assertEquals(1001, bean.getType());
		// The vVideoRes tab switches the player to data_type 2, and vTutsau switches it back to 1.
		click(activity, R.id.vVideoRes);
		click(activity, R.id.ivPlay);
		assertEquals(2, next(activity, PlayerActivity.class).getIntExtra("data_type", 0));
		click(activity, R.id.vTutsau);
		click(activity, R.id.ivPlay);
		assertEquals(1, next(activity, PlayerActivity.class).getIntExtra("data_type", 0));
	}

	@Test
	public void ratingIsSentOnceThenRefusedAsRepeat() throws Exception {
		VideoDetailActivity activity = open(5, "小鱼第一视角：幻影刺客");
		click(activity, R.id.ibGrade);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((RatingBar) dialog.findViewById(R.id.ratBarScore)).setRating(4);
		dialog.findViewById(R.id.ibConfirm).performClick();
		waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		click(activity, R.id.ibGrade);
		// The old dialog reference is reused, which works only while the screen shows the same
		// dialog object again. A second rating for the same video is refused by the server.
		dialog.findViewById(R.id.ibConfirm).performClick();
		waitFor(() -> "不能重复评分".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followAddsTheVideoToTheFollowListOnce() throws Exception {
		VideoDetailActivity activity = open(6, "阿飞解说：巫妖辅助局");
		click(activity, R.id.ivVideoMenuAttention);
		// The follow toasts are checked without waiting, so the follow list is written at once.
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.ivVideoMenuAttention);
		assertEquals("已经关注过该视频", ShadowToast.getTextOfLatestToast());
		// Two follows leave one entry, and it carries the server's Youku ID "yk006", so the saved
		// entry is the full detail, not the intent bean.
		List<VideoBean> follows = FileUtil.getVideosFromLocalAttention(activity, FOLLOWS);
		assertEquals(1, follows.size());
		assertEquals(6, follows.get(0).getId());
		assertEquals("yk006", follows.get(0).getYoukuID());
	}

	@Test
	public void downloadQueuesTheVideoOnce() throws Exception {
		// External storage must read as mounted, or the screen does not queue the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VideoDetailActivity activity = open(7, "木头解说：路人局卓尔游侠");
		CommonApplication app = (CommonApplication) activity.getApplication();
		click(activity, R.id.ivVideoMenuDownload);
		assertEquals("加入下载列表", ShadowToast.getTextOfLatestToast());
		// The DB gets one row whose URL ends in the video's file and which carries the server's
		// Youku ID.
		List<VideoBean> rows = app.getDbAdapter().getAllVideosByType(-1);
		assertEquals(1, rows.size());
		assertEquals(7, rows.get(0).getId());
		assertTrue(rows.get(0).getUrl().endsWith("video/7.mp4"));
		assertEquals("yk007", rows.get(0).getYoukuID());
		click(activity, R.id.ivVideoMenuDownload);
		// A second tap is refused with a toast, and the download list file still holds the video
		// once.
		assertEquals("已经加入到下载列表", ShadowToast.getTextOfLatestToast());
		assertEquals(1, FileUtil.getVideosFromLocalAttention(activity, DOWNLOADS).size());
	}

	@Test
	public void menuAndNamesOpenTheirScreens() throws Exception {
		VideoDetailActivity activity = open(2, "阿飞解说：敌法师后期翻盘");
		click(activity, R.id.ivVideoMenuComment);
		// The comment screen gets the current video, and the name opens the commentator's page
		// with the server's user id 1 and name.
		assertEquals(2, ((VideoBean) next(activity, CommentDetailActivity.class).getSerializableExtra("data")).getId());
		click(activity, R.id.tvName);
		UserBean user = (UserBean) next(activity, ExpainDetailActivity.class).getSerializableExtra("data");
		assertEquals(1, user.getId());
		assertEquals("阿飞", user.getName());
		click(activity, R.id.btnMyVideo);
		next(activity, MyVideoActivity.class);
	}

	@Test
	public void relatedVideoOpensItsDetailAndHomeClosesTheChain() throws Exception {
		VideoDetailActivity parent = open(8, "本周十大精彩镜头");
		GridView grid = (GridView) parent.findViewById(R.id.gallery_like_list);
		// Tapping the second related item starts a child detail for result with video 10, so the
		// child can report back to this screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertEquals(10, ((VideoBean) intent.getSerializableExtra("data")).getId());
		VideoDetailActivity child = open(intent);
		assertEquals("屠夫钩子集锦", ((TextView) child.findViewById(R.id.tvTitle)).getText().toString());
		// Home in the child finishes it with RESULT_OK. Passing that result to the parent makes
		// the parent finish with RESULT_OK too, so a chain of details closes one screen at a time.
		click(child, R.id.ivVideoMenuHome);
		assertTrue(child.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(parent).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(parent.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(parent).getResultCode());
	}

	@Test
	public void shareTargetsPostTitleAndAddressToTheirNetwork() throws Exception {
		VideoDetailActivity activity = open(9, "山丘之王五人锤");
		int[] targets = { R.id.vShareToWeibo, R.id.vShareToTencent, R.id.vShareToTencentZone };
		// Share types paired by index with the targets: Weibo 1, Tencent 2, QQ Zone 4.
		int[] types = { 1, 2, 4 };
		for (int i = 0; i < targets.length; i++) {
			click(activity, R.id.ivVideoMenuShare);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(targets[i]).performClick();
			// Choosing a target closes the dialog before SnsShareActivity starts with the title,
			// the video address and the type.
			assertFalse(dialog.isShowing());
			Intent share = next(activity, SnsShareActivity.class);
			assertEquals("山丘之王五人锤", share.getStringExtra("data"));
			assertTrue(share.getStringExtra("url").endsWith("video/9.mp4"));
			assertEquals(types[i], share.getIntExtra("extra_share_type", 0));
			SnsShareActivity sns = Robolectric.buildActivity(SnsShareActivity.class, share).setup().get();
			// Publishing with the prefilled text succeeds, toasts the publish text and closes the
			// share screen.
			click(sns, R.id.btnShareToWeibo);
			assertEquals(sns.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
			assertTrue(sns.isFinishing());
		}
	}
}
