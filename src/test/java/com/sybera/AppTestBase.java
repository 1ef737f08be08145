/*
 * Gives every test a fresh ShopServer and routes the app's JsonObjectPostRequest calls to it
 * through the heh.server system property. Because Robolectric runs the looper only when told to,
 * the helpers idle the main looper in a polling loop until answers from Volley's worker threads
 * have been delivered. The helpers also cover seeding a login, posting forms directly, tapping
 * touch-watched buttons, and following the screen a test just started.
 */
package com.sybera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import heh.ShopServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		// Must be set before the app builds a request, because JsonObjectPostRequest reads the
		// property in its constructor.
		System.setProperty("heh.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing it stops later code in the same JVM from still aiming at a server that has been
		// stopped.
		System.clearProperty("heh.server");
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive. */
	protected static void await(BooleanSupplier condition) {
		// A 10-second deadline. Each pass idles the main looper to deliver any responses that
		// arrived, then sleeps 10 ms so the network threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void awaitToast(String text) {
		// Only the latest toast is compared, so a toast with the same text left over from an
		// earlier step satisfies this at once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A form POST to the stand-in server, as the shop's own tools would send it. */
	protected String post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Names go in as given, and values are URL-encoded as UTF-8; for example
			// ("a","1","b","x y") gives a=1&b=x+y. An odd number of arguments throws when the last
			// value is looked up.
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		// Turning output on makes HttpURLConnection send a POST. An error status makes
		// getInputStream throw, so the test fails.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static void logIn(String phone, String nickname) {
		// Writes the login straight into the preferences, always with password secret1. commit is
		// synchronous, so a screen created right afterwards already sees it.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("username", phone).putString("password", "secret1").putString("nicheng", nickname)
				.commit();
	}

	/** A tap on a button that the app watches with a touch listener: down, up, then the click. */
	protected static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The class name of the screen that the given one started last. */
	protected static String nextName(Activity from) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so calling this and
		// then next for the same start leaves nothing for the second call.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The screen that the given one started last, started as the system would. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Builds the activity class named in the intent with that intent and runs it through
			// setup, so its onCreate sees the extras the app put in.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
