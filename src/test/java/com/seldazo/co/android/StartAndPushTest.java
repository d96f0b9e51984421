package com.seldazo.co.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartAndPushTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Hands an intent to the app's push service, as the host runs a started service. */
	private void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	private Intent push(String type, String counter) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
		intent.putExtra("c_id", "3").putExtra("t_id", "31").putExtra("txttitle", "Day Wishes SMS")
				.putExtra("txtcounter", counter).putExtra("c_imgurl", "http://content.example/admin/images/day.png")
				.putExtra("type", type);
		return intent;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/** Delivers a push message; returns the screen that the notification it posts opens, or null. */
	private Intent opensAfter(Intent message) {
		List<Notification> posted = new ArrayList<Notification>();
		List<Notification> before = notifications();
		deliver(message);
		posted.addAll(notifications());
		posted.removeAll(before);
		return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void startRegistersTheDeviceAndOpensHome() {
		MainActivity home = startHome();
		assertEquals("Home", home.getSupportActionBar().getTitle().toString());

		deliver(shadowOf(app).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals("guest", server.devices.get(regId));

		Intent unregistered = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		deliver(unregistered.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId));
		assertFalse(server.devices.containsKey(regId));
	}

	@Test
	public void pushMessagesPostNotificationsThatOpenTheirScreen() {
		Intent category = opensAfter(push("category", "14"));
		assertEquals(SubCategory.class.getName(), category.getComponent().getClassName());
		assertEquals("3", category.getStringExtra("cid"));
		assertEquals("Day Wishes SMS", category.getStringExtra("title"));
		assertEquals("14", category.getStringExtra("price"));

		Intent file = opensAfter(push("file", "14"));
		assertEquals(SMSList.class.getName(), file.getComponent().getClassName());
		assertEquals("31", file.getStringExtra("cid"));
		assertEquals("adscategory", file.getStringExtra("type"));

		assertEquals(Splash.class.getName(), opensAfter(push("splash", "14")).getComponent().getClassName());
		assertNull(opensAfter(push("category", "0")));
	}

	@Test
	public void deletedMessagesPostANotice() {
		GCMIntentService.intent = null; // as in a fresh process, before any push message
		Intent deleted = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
		deliver(deleted.putExtra(GCMBaseIntentService.EXTRA_MESSAGE_TYPE, GCMBaseIntentService.MESSAGE_TYPE_DELETED));
		assertEquals(1, notifications().size());
	}

	@Test
	public void everyNinthAdscountAsksForAnInterstitial() {
		Adscount.count = 0;
		for (int i = 0; i < 8; i++) {
			assertNull(new Adscount(app).interstitial);
		}
		assertNotNull(new Adscount(app).interstitial);
		assertNull(new Adscount(app).interstitial);
	}
}
