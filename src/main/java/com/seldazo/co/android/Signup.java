/*
 * Shows the sign-up form as a web page inside a WebView with JavaScript enabled, under an action
 * bar titled "Register" that shows the stored user name. WebClientClass shows the rel_progress
 * overlay each time a page starts loading and hides it when the page finishes, so pages the form
 * navigates to get the same overlay. The home button in the action bar acts as back.
 */
package com.seldazo.co.android;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class Signup extends ActionBarActivity {
	

	RelativeLayout rel_progress;
	SharedPreferences pref;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

			
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		pref = getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
	  
        getSupportActionBar().setTitle("Register");
		// The subtitle shows the "name" stored in MyPref, or "Hi guest" if none is stored.
		getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>"+pref.getString("name","Hi guest")+"</font>"));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#42B493")));

		
		 final WebView signup =(WebView) findViewById(R.id.signup);
		 signup.setClickable(true);  
		 signup.setFocusableInTouchMode(true);
		 signup.getSettings().setJavaScriptEnabled(true);  
		 signup.loadUrl("https://msgportal.example/varification/signup.php");
		 // With a WebViewClient set, links followed by the form load inside this WebView and go
		 // through the overlay callbacks.
		 signup.setWebViewClient(new WebClientClass());
		 signup.setWebChromeClient(new WebChromeClient());
		


		
	}
	
	 public class WebClientClass extends WebViewClient {
		ProgressDialog pd = null;
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pd = new ProgressDialog(Signup.this);
			pd.setTitle("Please wait");
			pd.setMessage("Page is loading..");
		    // Only the overlay is shown during loading; the dialog built above is not shown.
		    rel_progress.setVisibility(View.VISIBLE);
			
		}
		@Override
		public void onPageFinished(WebView view, String url) {
		       super.onPageFinished(view, url);
		       rel_progress.setVisibility(View.INVISIBLE);
		}
     }  
	 
	 public class WebChromeClass extends WebChromeClient {
	 }
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean b = false;
		switch (item.getItemId()) {
		// The home button acts as a back press; other items go to the default handling.
		case android.R.id.home:
			onBackPressed();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

}
