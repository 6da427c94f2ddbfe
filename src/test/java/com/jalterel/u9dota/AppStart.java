/*
 * Drives the app end to end on Robolectric's paused main looper. The splash runs first and the
 * intent it starts is replayed into MainActivity. The test waits for the home counters, then lets
 * more fake time pass. It prints every visible text in the window's view tree and draws the decor
 * view into a bitmap saved as a PNG.
 */
package com.jalterel.u9dota;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterel.u9dota.activity.LogoActivity;
import com.jalterel.u9dota.activity.MainActivity;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric hosts the app; this opens the splash, lets it end,
 * opens MainActivity as the splash asks, prints what the home screen shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		// The native graphics runtime looks up its NIO classes once. The main thread does it here,
		// before the image loader's threads decode.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Two and a half seconds of looper time, not real time, is enough for the splash's delayed
		// start to fire; LogoActivityTest uses 2100 ms for the same step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(logo).getNextStartedActivity();
		// Building MainActivity from the splash's own intent keeps any extras the splash passed.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final TextView count = (TextView) main.findViewById(R.id.tvVideoCount);
		// The video count text is filled only once home data has come back, and waitFor keeps
		// idling the looper while the loader threads answer.
		waitFor(() -> count.getText().length() > 0);
		// Six more seconds of fake clock let delayed work posted by the home screen run before
		// anything is printed or drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		View root = main.getWindow().getDecorView();
		System.out.println("MainActivity is open; the home screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must already exist
		// or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}

	/**
	 * Walks the tree depth first in child order. A view that is GONE or INVISIBLE is skipped
	 * together with all its children, and only non-empty texts are printed, indented by two
	 * spaces.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
