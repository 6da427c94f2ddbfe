/*
 * Checks the splash screen. After 2.1 s of looper time it has started MainActivity and is
 * finishing, and in the background the base data has been written to the app's database: six
 * heroes for findHeros(2, -1) and two categories under parent 0.
 */
package com.jalterel.u9dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalterel.u9dota.activity.LogoActivity;
import com.jalterel.u9dota.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogoActivityTest extends AppTestCase {

	@Test
	public void splashOpensMainActivityAndStoresBaseData() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		final CommonApplication app = (CommonApplication) logo.getApplication();
		// The database is filled by a worker thread, so the heroes are polled for instead of read
		// right away.
		waitFor(() -> app.getDbAdapter().findHeros(2, -1).size() == 6);
		assertEquals(2, app.getDbAdapter().findCatsByParent(0).size());
	}
}
