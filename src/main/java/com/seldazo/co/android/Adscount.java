package com.seldazo.co.android;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Adscount {
	Context context;
	InterstitialAd interstitial;
	static int count = 0;
	static int threshold = 8;

	/**
	 * count is static, so it is shared by every instance. With threshold at 8, the first eight
	 * constructions raise it to 8 and the ninth resets it and loads an interstitial. The cycle
	 * then repeats every ninth time.
	 */
	public Adscount(Context context) {
		super();
		this.context = context;
		// Show an interstitial once every few constructions
		if (count == threshold) {
			count = 0;
			loadInterstitial();
		} else {
			count++;
		}

	}

	void loadInterstitial() {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it finishes loading.
				displayInterstitial();
			}

		});
	}

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
