package com.seldazo.co.android;

import static com.seldazo.co.android.BrowseTest.row;
import static com.seldazo.co.android.BrowseTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: launches the manifest's launcher activity under Robolectric, as
 * the phone's launcher would, against the stub server, follows it to Home and prints what Home
 * shows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		System.out.println("Stub server on 127.0.0.1:" + server.port() + ", the app's proxy");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Launched " + launcher.getSimpleName() + ", which opened "
				+ shadowOf(splash).peekNextStartedActivity().getComponent().getShortClassName());
		MainActivity home = next(splash, MainActivity.class);
		waitForRows(home.lv);
		System.out.println(home.getSupportActionBar().getTitle() + " | " + home.getSupportActionBar().getSubtitle());
		System.out.println("Header: " + home.txtheader.getText());
		for (int i = 0; i < home.lv.getAdapter().getCount(); i++) {
			System.out.println("  " + text(row(home.lv, i), R.id.title) + " (" + text(row(home.lv, i), R.id.price) + ")");
		}
	}
}
