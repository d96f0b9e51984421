package com.seldazo.co.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * Runs the app under Robolectric against a fresh stub server, which the JVM's proxy setting puts
 * behind the app's URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's background work finishes. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			pause();
		}
		throw new AssertionError("timed out");
	}

	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the steps while the stub server holds its answers: StubServer.handle is synchronized. */
	protected void whileServerWaits(Runnable steps) {
		synchronized (server) {
			steps.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** As whileServerWaits, then returns once the answer waits for the main thread, not run since. */
	protected void answeredBeforeTheMainThreadRuns(Runnable steps) {
		whileServerWaits(steps);
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			pause();
		}
	}

	protected static void waitForRows(ListView lv) {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Starts the launcher and follows it to Home, its list loaded. */
	protected MainActivity startHome() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		MainActivity home = next(splash, MainActivity.class);
		waitForRows(home.lv);
		return home;
	}
}
