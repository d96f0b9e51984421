/*
 * Lets the signed-in user change their real name, mobile number and password through a remote
 * endpoint. onCreate fills the name and mobile fields from the MyPref preferences. The save
 * button's listener validates the form, builds a GET URL into the url field and starts
 * getEditprofile. That task fetches url off the UI thread and stores the parsed status in the
 * shared status field, which onPostExecute then acts on. The url field must be set before
 * execute() is called, since the task reads nothing else from the form.
 */
package com.seldazo.co.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Editprofile extends ActionBarActivity {
	RelativeLayout rel_progress;
	EditText realrnametxt, mobilenotxt, oldpasstxt, newpasswordtxt,
			retypepasswordtxt;
	String jsonStr = "";
	Button profilesavebtn;
	SharedPreferences pref;
	String url = "", realname = "", mobileno = "", oldpass = "", newpass = "",
			retypenew = "";
	Boolean isOk = false;
	/**
	 * Starts as fail and changes only when a response parses and contains status. A null or
	 * unparsable response leaves whatever value an earlier attempt in this activity set.
	 */
	String status="fail";
	Method method;
	Vibrator myVib;
	 AdView adView;
	 private InterstitialAd interstitial;

	// Escapes a value for use as a query parameter.
	private static String encode(String value) {
		try {
			// UTF-8 form encoding turns spaces into + and escapes reserved characters, so a b&c
			// becomes a+b%26c and cannot split the query string. The catch branch falls back to
			// the raw text.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
		
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("")
	    .build();
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The banner is made visible only once an ad has actually loaded.
				adView.setVisibility(View.VISIBLE);
			}
		});
		
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		method = new Method(getApplicationContext());

		getSupportActionBar().setTitle("Edit Profile");
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#42B493")));
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle("Edit Profile");
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));
		realrnametxt = (EditText) findViewById(R.id.realrnametxt);
		// Prefills from stored values; when a key is missing, the field shows the key name itself,
		// such as real_name.
		realrnametxt.setText(""+pref.getString("real_name", "real_name"));
		mobilenotxt = (EditText) findViewById(R.id.mobilenotxt);
mobilenotxt.setText(""+pref.getString("mobile", "mobile"));
		oldpasstxt = (EditText) findViewById(R.id.oldpasstxt);

		newpasswordtxt = (EditText) findViewById(R.id.newpasswordtxt);

		retypepasswordtxt = (EditText) findViewById(R.id.retypepasswordtxt);

		profilesavebtn = (Button) findViewById(R.id.profilesavebtn);

		profilesavebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				realname = realrnametxt.getText().toString();
				// The name is encoded here, so the URL below appends realname as is, while the
				// other values are encoded when the URL is built.
				realname = encode(realname);
				mobileno = mobilenotxt.getText().toString();
				oldpass = oldpasstxt.getText().toString();
				newpass = newpasswordtxt.getText().toString();

				retypenew = retypepasswordtxt.getText().toString();
				// Checks run in order and the first failure marks its field and stops: name, old
				// password, new password, confirmation, match, then mobile. An empty mobile
				// passes, while a non-empty one shorter than ten characters fails, so 12345 is
				// rejected and 0123456789 is accepted.
				if (realrnametxt.getText().toString().length() == 0) {
					isOk = false;
					realrnametxt.setError("Real Name is Required!");
				} else if (oldpasstxt.getText().toString().length() == 0) {
					isOk = false;
					oldpasstxt.setError("Old Password is Required!");
				} else if (newpasswordtxt.getText().toString().length() == 0) {
					isOk = false;
					newpasswordtxt.setError("Please Enter New Password!");
				} else if (retypepasswordtxt.getText().toString().length() == 0) {
					isOk = false;
					retypepasswordtxt
							.setError("Please Enter Confirm Password!");

				} else if (!newpasswordtxt.getText().toString()
						.equals(retypepasswordtxt.getText().toString())) {
					isOk = false;
					retypepasswordtxt
							.setError("New Password and Confirm Password Does not match");
					// On a mismatch both new-password fields are emptied so the user retypes them.
					newpasswordtxt.setText("");
					retypepasswordtxt.setText("");
				}

				else if (mobilenotxt.getText().toString().length() == 0) {
					isOk = true;
				} else if (mobilenotxt.getText().toString().length() < 10) {
					isOk = false;
					mobilenotxt.setError("Mobile no. is Required!");
				} else {
					isOk = true;
				}

				if (isOk) {
					
					// The username comes from the name123 key, not the name key shown in the
					// subtitle.
					url = "https://backend.example/api/editprofile.php?username="
							+ encode(pref.getString("name123", "Hi guest")) + "&password="
							+ encode(oldpass) + "&new_password=" + encode(newpass)
							+ "&real_name=" + realname + "&mobile="
							+ encode(mobilenotxt.getText().toString());
					 
					// The request is started only when the network check passes; otherwise a
					// message is shown and nothing is sent.
					if (method.isNetworkStatusAvialable()) {
						new getEditprofile().execute();
					} else {
						method.message("No Internet Connection");
					}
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
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:

			onBackPressed();

			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	private class getEditprofile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Editprofile.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			// rel_progress is the busy indicator the user sees; onPostExecute hides it again.
			rel_progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();
			// A null result skips parsing and leaves status unchanged.
			jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			if (jsonStr != null) {
				JSONObject jsonObj;
				try {

					jsonObj = new JSONObject(jsonStr);
					// getString throws when the body is not JSON or has no status key, which lands
					// in the catch below.
					status = jsonObj.getString("status");
				} catch (Exception e) {
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Internet Connection Not Avalable", Toast.LENGTH_LONG)
									.show();
						}
					});
				}

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			rel_progress.setVisibility(View.INVISIBLE);
			// A fail status clears all three password fields; any status other than fail or
			// successful only hides the progress view.
			if (status.equals("fail")) {
			
				oldpasstxt.setText("");
				newpasswordtxt.setText("");
				retypepasswordtxt.setText("");
				Toast.makeText(getApplicationContext(),
						"Fail to edit profile", Toast.LENGTH_LONG).show();

			}
			if (status.equals("successful")) {
				
				SharedPreferences.Editor editor = pref.edit();
				 // Removes every key in MyPref, including the stored name and username, and commit
				 // writes this synchronously before MainActivity is started.
				 editor.clear();
				 
			     editor.commit();
			     
				Intent in = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(in);

				Toast.makeText(getApplicationContext(),
						"Profile update succesfully", Toast.LENGTH_LONG).show();
			}
		}
	}
}
