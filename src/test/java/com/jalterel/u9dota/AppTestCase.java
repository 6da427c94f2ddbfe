/*
 * Gives every app test a shared stub server and helpers that drive Robolectric's paused main
 * looper. startServer runs before each test class: it starts the server only once per JVM and
 * points Constants.SERVER back at it, so a test that swapped the address cannot leak into the next
 * class. waitFor is the one loop that turns worker-thread replies into UI state. openHome and the
 * tests build their waits on it, and withDroppedRequest fakes a failed network for a single
 * request.
 */
package com.jalterel.u9dota;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.jalterel.u9dota.activity.MainActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;

/**
 * Base of the app's tests: the app runs in Robolectric against the server replacement in stubs/,
 * started once on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Static, so it outlives each test class and is shared by all of them; nothing here stops it.
	 */
	private static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port; getBaseUrl then carries the chosen one.
			server = AppServer.start(0);
		}
		// Set again for every class, even when the server already exists, because a test may have
		// left another address behind.
		Constants.SERVER = server.getBaseUrl();
	}

	/**
	 * Runs the step with the server's address on a socket that takes the app's next request and
	 * drops it, as a failed network would.
	 */
	public static void withDroppedRequest(Runnable step) throws Exception {
		String server = Constants.SERVER;
		ServerSocket dead = new ServerSocket(0);
		try {
			// If the step never makes a request, accept gives up after 10 s with a
			// SocketTimeoutException and the test fails.
			dead.setSoTimeout(10000);
			Constants.SERVER = "http://127.0.0.1:" + dead.getLocalPort() + "/";
			step.run();
			// accept blocks the test thread, so the step must send its request from a worker
			// thread, which the app's loaders do.
			Socket request = dead.accept();
			// The real address is restored before the dropped connection is closed, so a retry the
			// app makes after seeing the failure already reaches the real server.
			Constants.SERVER = server;
			request.close();
		} finally {
			Constants.SERVER = server;
			dead.close();
		}
	}

	/** Opens the home screen once its data and the version check have come. */
	public static MainActivity openHome() throws Exception {
		// Remembering the dialog shown before lets the wait spot the new version dialog, even when
		// an earlier test left one behind.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((TextView) main.findViewById(R.id.tvVideoCount)).length() > 0
				&& ShadowAlertDialog.getLatestAlertDialog() != before);
		return main;
	}

	/** Runs the main looper until the condition holds, as the app's worker threads answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds of wall-clock time, because worker threads run in real time
		// while the looper does not.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything already posted to the main looper, which is how worker results reach
			// the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The condition is always tried at least once, and once more after each idle, before
			// the deadline can fail the test.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// A 20 ms pause gives the worker threads real time to reply between idles.
			Thread.sleep(20);
		}
	}
}
