package com.seldazo.co.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Helpers the screens share: the network check made before each request, and a short message.
 */
public class Method {
	Context context;

	public Method(Context context) {
		this.context = context;
	}

	public boolean isNetworkStatusAvialable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public void message(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
