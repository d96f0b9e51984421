/*
 * Shows a search screen with a banner ad and the stored user name as subtitle. A button press
 * vibrates briefly, rejects empty input with a field error, and otherwise opens SearchClass with
 * the text in the "et" extra, spaces replaced by %20. Both the home item and the back key just
 * close the screen.
 */
package com.seldazo.co.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Search extends ActionBarActivity {
	SharedPreferences pref;
	/**
	 * Holds the raw text of the latest button press; it is written only in the click listener.
	 */
	String usernamevalid;
	EditText searchtxt;
	Button searchbtn;

	AdView adView;
	Vibrator myVib;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		
		// Same banner setup as the home screen: the emulator is a test device, and the banner is
		// shown only after an ad loads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
	
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle("Search");
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));

		searchtxt = (EditText) findViewById(R.id.searchtxt);
		searchbtn = (Button) findViewById(R.id.searchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A 50 ms vibration runs on every press, before validation.
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				
				usernamevalid = searchtxt.getText().toString();
				// Only an empty field is rejected, so whitespace passes. For example, "good
				// morning" is sent as "good%20morning", and "   " becomes "%20%20%20".
				if (searchtxt.getText().toString().length() == 0) {
					searchtxt.setError("Please Enter Search Text!");
				} else {
					String search_text = searchtxt.getText().toString().replace(" ", "%20");

					Intent i = new Intent(getApplicationContext(),
							SearchClass.class);
					i.putExtra("et", search_text);
					startActivity(i);
				}
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home or up item behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}
}
