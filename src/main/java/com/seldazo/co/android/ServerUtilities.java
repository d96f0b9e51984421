package com.seldazo.co.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the server which devices take push messages.
 */
public final class ServerUtilities {

	/** Registers the device's push id on the server under the user's name and email. */
	static void register(Context context, String name, String email,
			String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("regId", regId));
		if (new ServiceHandler().makeServiceCall(CommonUtilities.SERVER_URL,
				ServiceHandler.POST, params) != null) {
			CommonUtilities.displayMessage(context,
					"Your device is registered with the server.");
		} else {
			CommonUtilities.displayMessage(context,
					"Could not register the device with the server.");
		}
	}

	/** Drops the device's push id from the server. */
	static void unregister(Context context, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", regId));
		new ServiceHandler().makeServiceCall(
				CommonUtilities.SERVER_URL.replace("register.php", "unregister.php"),
				ServiceHandler.POST, params);
		CommonUtilities.displayMessage(context,
				"Your device is unregistered from the server.");
	}
}
