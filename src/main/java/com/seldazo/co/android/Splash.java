package com.seldazo.co.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher: registers the device for push messages under the stored user, then opens Home.
 */
public class Splash extends Activity {
	// Read by GCMIntentService when the registration id arrives.
	static String name = "guest", email = "guest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		name = pref.getString("name", "guest");
		email = pref.getString("email", "guest");

		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		}
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}
}
