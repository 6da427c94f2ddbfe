/*
 * Tests MainActivity's home screen on the shared stub server. Each test opens home through
 * openHome and works on the video list, whose adapter wraps a footer, so positions count from zero
 * and rows() leaves out the footer. Helpers click and then idle the looper, feed scroll events
 * straight to the list's listener to trigger paging, and read the next started activity with its
 * request code. The tests cover the counters, the banner and its dots, the section rows, the
 * "more" lists with their view toggle, category, hero and commentator filters with paging and a
 * retry, back navigation and the side menu.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalterel.u9dota.activity.MainActivity;
import com.jalterel.u9dota.activity.VideoDetailActivity;
import com.jalterel.u9dota.bean.CatBean;
import com.jalterel.u9dota.bean.Hero;
import com.jalterel.u9dota.bean.VideoBean;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** MainActivity's home screen: sections, banner, videos, "more" lists, filters, back, menu. */
public class MainActivityHomeTest extends AppTestCase {

	/**
	 * The order matches the counts array in homeShowsCountersBannerAndSectionRows.
	 */
	private static final int[] SECTIONS = { R.id.vDescant, R.id.vWonderful, R.id.vTeach, R.id.vAmusement,
			R.id.vOther };
	private MainActivity main;
	private ListView list;

	private void open() throws Exception {
		main = openHome();
		list = (ListView) main.findViewById(R.id.lvVIdeoList);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private LinearLayout row(int section) {
		return (LinearLayout) main.findViewById(section).findViewById(R.id.linearSubItem);
	}

	private VideoBean item(int position) {
		// Goes through HeaderViewListAdapter, so a position already accounts for any header.
		return (VideoBean) ((HeaderViewListAdapter) list.getAdapter()).getItem(position);
	}

	private int rows() {
		// Subtracts only the footer: the list has no header row.
		return list.getAdapter().getCount() - 1;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list scrolled until its footer shows, then left to rest. */
	private void scrollToEnd() {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// The first visible row is 0, and visible and total both equal rows + 1, so the footer
		// counts as shown; with 10 rows both are 11. The idle state that follows then starts the
		// next page.
		listener.onScroll(list, 0, rows() + 1, rows() + 1);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void pick(int gridId, int position) {
		GridView grid = (GridView) main.findViewById(gridId);
		// The view may be null; the position doubles as the id.
		grid.performItemClick(null, position, position);
	}

	private VideoBean opened() {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Every video opened from home uses request code 1001.
		assertEquals(1001, started.requestCode);
		assertEquals(VideoDetailActivity.class.getName(), started.intent.getComponent().getClassName());
		return (VideoBean) started.intent.getSerializableExtra("data");
	}

	@Test
	public void homeShowsCountersBannerAndSectionRows() throws Exception {
		open();
		assertEquals("21", text(R.id.tvVideoCount));
		assertEquals("3", text(R.id.tvTodayUpdate));
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.vRound);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals("阿飞第一视角：斧王跳刀先手", text(R.id.tvDes));
		// Moving to page 1 changes the caption; the current dot then shows ic_first_flag1 and the
		// others ic_first_flag2.
		pager.setCurrentItem(1);
		assertEquals("本周十大精彩镜头", text(R.id.tvDes));
		assertEquals(R.drawable.ic_first_flag1,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_first_flag2,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Thumbnail counts per section, in the order of SECTIONS.
		int[] counts = { 6, 4, 4, 3, 3 };
		for (int section = 0; section < SECTIONS.length; section++) {
			assertEquals(counts[section], row(SECTIONS[section]).getChildCount());
		}
		assertEquals("新手入门：补刀技巧",
				((TextView) row(R.id.vTeach).getChildAt(0).findViewById(R.id.tvItemDes)).getText().toString());
	}

	@Test
	public void bannerThumbnailAndListRowOpenTheirVideo() throws Exception {
		open();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		((MainActivity.ViewPagerAdapter) pager.getAdapter()).mListViews.get(2).performClick();
		assertEquals("老K解说：联赛决赛第一局", opened().getTitle());
		row(R.id.vWonderful).getChildAt(1).findViewById(R.id.ivItemImage).performClick();
		assertEquals("山丘之王五人锤", opened().getTitle());
		// "More" fills the shared list with this section, so position 2 is that section's third
		// video.
		main.findViewById(R.id.vOther).findViewById(R.id.ibMore).performClick();
		list.performItemClick(null, 2, 2);
		assertEquals("战队采访", opened().getTitle());
	}

	@Test
	public void moreListsTheSectionInListOrTileView() throws Exception {
		open();
		LinearLayout row = row(R.id.vOther);
		main.findViewById(R.id.vOther).findViewById(R.id.ibMore).performClick();
		assertEquals(main.getString(R.string.tt_other), text(R.id.tvVideoDetail));
		// The list shows the same videos as the section's thumbnail row, in the same order.
		assertEquals(row.getChildCount(), rows());
		for (int i = 0; i < rows(); i++) {
			TextView des = (TextView) row.getChildAt(i).findViewById(R.id.tvItemDes);
			assertEquals(des.getText().toString(), item(i).getTitle());
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		// The 0-10 score shows as five stars in half steps: 7.3 is three and a half.
		list.measure(0, 0);
		// Children exist only after a measure and a layout pass, so the first row view can be read
		// only from here on.
		list.layout(0, 0, 480, 2000);
		RatingBar stars = (RatingBar) list.getChildAt(0).findViewById(R.id.ratBarScore);
		assertEquals(7.3f, item(0).getScore(), 0.001f);
		assertEquals(3.5f, stars.getRating(), 0.001f);
		GridView grid = (GridView) main.findViewById(R.id.gallery_main_list);
		// The tile grid holds the same three videos as the list.
		assertEquals(3, grid.getAdapter().getCount());
		// Each toggle swaps which view is shown, and the button's label names the other mode.
		click(R.id.btnViewType);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(main.getString(R.string.list_view), text(R.id.btnViewType));
		click(R.id.btnViewType);
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(main.getString(R.string.tile_view), text(R.id.btnViewType));
	}

	@Test
	public void filtersByCategoryHeroAndCommentatorLoadPageByPage() throws Exception {
		final CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
		// The filter grids read from the database, so categories are loaded and the test waits for
		// all four commentators before opening home.
		app.loadAllCatAndInsertDb();
		waitFor(() -> app.getDbAdapter().findDescants().size() == 4);
		open();
		main.findViewById(R.id.vDescant).findViewById(R.id.ibMore).performClick();

		click(R.id.ibClassify);
		Adapter cats = ((GridView) main.findViewById(R.id.gvCat)).getAdapter();
		assertEquals(3, cats.getCount());
		assertEquals("解说", ((CatBean) cats.getItem(0)).getCatName());
		assertEquals("第一视角", ((CatBean) cats.getItem(1)).getCatName());
		// Category 1, 第一视角, filters the list down to four videos.
		pick(R.id.gvCat, 1);
		waitFor(() -> rows() == 4);
		assertEquals("阿飞第一视角：斧王跳刀先手", item(0).getTitle());
		// Picking a category also closes the filter panel.
		assertEquals(View.GONE, main.findViewById(R.id.vCategoryAll).getVisibility());

		click(R.id.ibHero);
		Adapter heros = ((GridView) main.findViewById(R.id.gvHero)).getAdapter();
		// Each row holds the tab, the camp and the type (-1 is all).
		int[][] tabs = { { 0, 1, -1 }, { R.id.tvTianZai, 2, -1 }, { R.id.tvAgileHero, 2, 2 },
				{ R.id.tvBrainsHero, 2, 3 }, { R.id.tvJinWei, 1, -1 }, { R.id.tvPowerHero, 1, 1 } };
		for (int[] tab : tabs) {
			// A tab entry of 0 means no click, and checks the hero tab shown by default: camp 1
			// with all types. All types show six heroes, and a single type shows two.
			if (tab[0] != 0) {
				click(tab[0]);
			}
			assertEquals(tab[2] == -1 ? 6 : 2, heros.getCount());
			for (int i = 0; i < heros.getCount(); i++) {
				Hero hero = (Hero) heros.getItem(i);
				assertEquals(tab[1], hero.getCamp());
				if (tab[2] != -1) {
					assertEquals(tab[2], hero.getType());
				}
			}
		}
		// The first hero of the last tab, camp 1 type 1, has a single video.
		pick(R.id.gvHero, 0);
		waitFor(() -> rows() == 1);
		assertEquals("山丘之王五人锤", item(0).getTitle());

		click(R.id.ibExplain);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vCategoryAll).getVisibility());
		assertEquals(4, ((GridView) main.findViewById(R.id.gvDescant)).getAdapter().getCount());
		click(R.id.btnClose);
		assertEquals(View.GONE, main.findViewById(R.id.vCategoryAll).getVisibility());
		click(R.id.ibExplain);
		pick(R.id.gvDescant, 0);
		// The first commentator has ten videos on page one. One scroll adds the eleventh, and a
		// second scroll on the last page adds nothing and only turns the footer to load_all.
		waitFor(() -> rows() == 10);
		scrollToEnd();
		waitFor(() -> rows() == 11);
		assertEquals("战队采访", item(10).getTitle());
		scrollToEnd();
		// The footer sits at position rows(), right after the last video.
		View footer = list.getAdapter().getView(rows(), null, list);
		assertEquals(main.getString(R.string.load_all), ((TextView) footer.findViewById(R.id.tvMore)).getText());

		click(R.id.ibHero);
		// Choosing all heroes closes the panel and reloads the unfiltered first page of ten.
		click(R.id.tvAllHero);
		assertEquals(View.GONE, main.findViewById(R.id.vCategoryAll).getVisibility());
		waitFor(() -> rows() == 10);
	}

	@Test
	public void filterLoadsAgainAfterAFailedRequest() throws Exception {
		open();
		main.findViewById(R.id.vDescant).findViewById(R.id.ibMore).performClick();
		// The first page request is dropped. Each later poll scrolls again, so the list must
		// accept a new request after the failure and reach ten rows.
		withDroppedRequest(this::scrollToEnd);
		waitFor(() -> {
			scrollToEnd();
			return rows() == 10;
		});
	}

	@Test
	public void backReturnsHomeAndMenuOpensAndCloses() throws Exception {
		open();
		// Three seconds of looper time let delayed work from opening home finish before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.findViewById(R.id.vTeach).findViewById(R.id.ibMore).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_main_list).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.vTitleBtn).getVisibility());
		click(R.id.btnBack);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, main.findViewById(R.id.view_main_list).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.vTitleBtn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.scrollviewMain).getVisibility());

		assertEquals(View.VISIBLE, main.findViewById(R.id.vMenuRealRank).getVisibility());
		// The first tap hides the rank entries and the checked marker, and the second tap shows
		// them again.
		click(R.id.ivMenuAdd);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, main.findViewById(R.id.vMenuRank).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.vMenuRealRank).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ivMenuAddChecked).getVisibility());
		click(R.id.ivMenuAdd);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, main.findViewById(R.id.vMenuRank).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.vMenuRealRank).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivMenuAddChecked).getVisibility());
	}
}
