/*
 * Checks that SnsShareActivity will not publish an empty post. The intent carries the same extras
 * the video screen sends: the title, the video address and the share type. After the text is
 * cleared and share is pressed, the screen must show the empty-content toast and stay open.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.jalterel.u9dota.activity.SnsShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sns.SnsClient;

public class SnsShareActivityTest extends AppTestCase {

	@Test
	public void emptyTextIsNotPublished() throws Exception {
		Intent intent = new Intent().putExtra("data", "屠夫钩子集锦").putExtra("url", "http://127.0.0.1/video/10.mp4")
				.putExtra("extra_share_type", SnsClient.QQ_ZONE);
		SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.weibo_post_et);
		// The field is cleared after setup, so any text the screen fills in from the "data" extra
		// is removed before share is pressed.
		text.setText("");
		activity.findViewById(R.id.btnShareToWeibo).performClick();
		assertEquals(activity.getString(R.string.weibo_content_is_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
