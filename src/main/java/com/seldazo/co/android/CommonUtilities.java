package com.seldazo.co.android;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers for push message registration and display.
 */
public final class CommonUtilities {

	static final String SERVER_URL = "http://sms-service.example/gcm/register.php";

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	static final String TAG = "AndroidHive GCM";

	static final String DISPLAY_MESSAGE_ACTION = "com.seldazo.co.android.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE.
		// Both strings have to match on each side.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
