/*
 * Tests the commentator screen for commentators found on page one of the hot list. open hands the
 * matching UserBean to ExpainDetailActivity just as a row tap would. The checks cover the profile
 * texts, video paging with a dropped request followed by a retry, opening a video and closing on
 * its result, a follow recorded for the device, and the HP add and attack buttons. tap counts
 * toasts and reads the activity's private isLoad flag by reflection, so a second tap is never
 * swallowed while a request is still in flight.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.u9dota.activity.ExpainDetailActivity;
import com.jalterel.u9dota.activity.VideoDetailActivity;
import com.jalterel.u9dota.bean.UserBean;
import com.jalterel.u9dota.bean.VideoBean;
import com.jalterel.u9dota.helper.BusinessHelper;
import com.jalterel.u9dota.util.AndroidUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Commentators 1 (videos), 2 (follow) and 4 (hp) of the seed. */
public class ExpainDetailActivityTest extends AppTestCase {

	/** Opens the screen for a commentator as the hot list hands him on. */
	private ExpainDetailActivity open(int id) throws Exception {
		// Only page one is searched; a commentator who is not on it makes open fail with an
		// AssertionError.
		JSONArray descants = new BusinessHelper().hotExplain(1).getJSONArray("descants");
		for (UserBean bean : UserBean.constractVideoBeans(descants)) {
			if (bean.getId() == id) {
				Intent intent = new Intent().putExtra("data", bean);
				return Robolectric.buildActivity(ExpainDetailActivity.class, intent).setup().get();
			}
		}
		throw new AssertionError("no commentator " + id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps, waits for the reply's toast and for the worker to let the next tap through. */
	private static String tap(final ExpainDetailActivity activity, int id) throws Exception {
		// Counting toasts rather than comparing texts still detects a reply that repeats the
		// previous toast's text.
		final int toasts = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts
				&& !(Boolean) ReflectionHelpers.getField(activity, "isLoad"));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsProfileAndPagesVideosOpeningDetail() throws Exception {
		final ExpainDetailActivity activity = open(1);
		assertEquals("阿飞", text(activity, R.id.tvName));
		assertEquals("每天更新的第一视角和比赛解说", text(activity, R.id.tvDes));
		assertEquals("HP:25", text(activity, R.id.tvHp));
		assertEquals("阿飞解说", text(activity, R.id.tvNameSay));
		final ListView list = (ListView) activity.findViewById(R.id.lvExpainList);
		final TextView more = (TextView) activity.findViewById(R.id.tvMore);
		// Eleven items are ten videos plus the footer, and a drawable in the first item image
		// shows that the image loader has finished.
		waitFor(() -> list.getCount() == 11 && more.length() > 0
				&& ((ImageView) activity.findViewById(R.id.ivItemImage)).getDrawable() != null);
		assertEquals(activity.getString(R.string.load_more), more.getText().toString());
		assertEquals("阿飞第一视角：斧王跳刀先手", ((VideoBean) list.getItemAtPosition(0)).getTitle());

		// Scrolled to the footer and stopped, the list loads page 2, the last; a failed try leaves
		// it to be loaded again.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Takes the listener the activity set on the list, also through reflection, and calls it
		// directly to simulate the list coming to rest.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		withDroppedRequest(() -> scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		// isLoadExpain clears after the failure; the count and the load_more label stay, so the
		// same page is asked for again.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(activity, "isLoadExpain"));
		assertEquals(11, list.getCount());
		assertEquals(activity.getString(R.string.load_more), more.getText().toString());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Twelve items are eleven videos plus the footer, and the load_all label marks page two as
		// the last page.
		waitFor(() -> list.getCount() == 12
				&& more.getText().toString().equals(activity.getString(R.string.load_all)));
		assertEquals("战队采访", ((VideoBean) list.getItemAtPosition(10)).getTitle());

		// Position 10 is the eleventh video; the row view may be null because only the position
		// and id are used.
		list.performItemClick(null, 10, 10);
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(21, ((VideoBean) detail.getSerializableExtra("data")).getId());
		assertFalse(activity.isFinishing());
		// A RESULT_OK returning from the detail screen makes this screen finish.
		shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void followIsListedForTheDevice() throws Exception {
		ExpainDetailActivity activity = open(2);
		// Gives the device an id of its own before the tap; the follow is then looked up under
		// AndroidUtil.getIMEI for the same activity, and exactly one entry must be there.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "h10-device");
		assertEquals("关注成功", tap(activity, R.id.viewAttection));
		JSONArray mine = new BusinessHelper().myDescant(1, AndroidUtil.getIMEI(activity), 10)
				.getJSONArray("descants");
		assertEquals(1, mine.length());
		assertEquals(2, mine.getJSONObject(0).getInt("id"));
	}

	@Test
	public void addBloodThenAttackKeepsHpAndRepeatIsRefused() throws Exception {
		ExpainDetailActivity activity = open(4);
		// Commentator 4 starts at 5. Adding blood gives 6 and an attack takes it back to 5. A
		// second add is refused and leaves the HP as it was.
		assertEquals("HP:5", text(activity, R.id.tvHp));
		assertEquals("加血成功!", tap(activity, R.id.ibAddBlod));
		assertEquals("HP:6", text(activity, R.id.tvHp));
		assertEquals("攻击成功!", tap(activity, R.id.ibAtteck));
		assertEquals("HP:5", text(activity, R.id.tvHp));
		assertEquals("不能重复加血!", tap(activity, R.id.ibAddBlod));
		assertEquals("HP:5", text(activity, R.id.tvHp));
	}
}
