/*
 * Checks ViewUtil.sortVideo, which sorts a list in place. From each of three starting orders, the
 * video with an empty creation time must come first, then the newer video, then the older one.
 */
package com.jalterel.u9dota.util;

import static org.junit.Assert.assertEquals;

import com.jalterel.u9dota.bean.VideoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The sort of videos by their creation time, newest first. */
public class ViewUtilTest {

	private static VideoBean video(String createTime) {
		VideoBean bean = new VideoBean();
		bean.setCreateTime(createTime);
		return bean;
	}

	@Test
	public void videosWithoutATimeComeFirstInWhateverOrderTheyAreGiven() {
		VideoBean older = video("2013-01-01 00:00:01");
		VideoBean missing = video("");
		VideoBean newer = video("2013-01-02 00:00:01");
		List<List<VideoBean>> orders = Arrays.asList(Arrays.asList(older, missing, newer),
				Arrays.asList(missing, newer, older), Arrays.asList(newer, older, missing));
		for (List<VideoBean> order : orders) {
			List<VideoBean> sorted = new ArrayList<VideoBean>(order);
			ViewUtil.sortVideo(sorted);
			// The same result from every order shows the outcome does not depend on where the
			// empty time starts.
			assertEquals(Arrays.asList(missing, newer, older), sorted);
		}
	}
}
