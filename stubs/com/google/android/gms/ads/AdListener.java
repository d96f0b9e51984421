// Stand-in for the ads SDK's AdListener: the app overrides onAdLoaded, which no ad service ever calls here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
