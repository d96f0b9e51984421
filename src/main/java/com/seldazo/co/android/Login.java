/*
 * Checks the two fields, then the network, before getLogin sends the credentials as query
 * parameters of a GET and parses the reply as JSON. On a "successful" status it copies the account
 * into "MyPref", starts MainActivity on a cleared task and finishes. Any other outcome shows a
 * toast and leaves the screen open for another try.
 */
package com.seldazo.co.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Logs the user in and keeps the account in "MyPref"; it also opens registration and the
 * forgotten-password screen.
 */
public class Login extends ActionBarActivity {
	EditText txtusername, txtpassword;
	Button btnlogin, btnsignup, btnforgot;
	RelativeLayout rel_progress;
	SharedPreferences pref;
	Method method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The application context's preferences give the same "MyPref" file that Splash, the tests
		// and other screens read.
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		method = new Method(getApplicationContext());
		getSupportActionBar().setTitle("Login");
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));

		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		txtusername = (EditText) findViewById(R.id.txtusername);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btnsignup = (Button) findViewById(R.id.btnsignup);
		btnforgot = (Button) findViewById(R.id.btnforgot);

		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field gets an error, and no request is sent until both are
				// filled.
				if (txtusername.getText().toString().length() == 0) {
					txtusername.setError("Username is Required!");
				} else if (txtpassword.getText().toString().length() == 0) {
					txtpassword.setError("Password is Required!");
				} else if (method.isNetworkStatusAvialable()) {
					// The order of the arguments matters: doInBackground reads the username from
					// login[0] and the password from login[1].
					new getLogin().execute(txtusername.getText().toString(),
							txtpassword.getText().toString());
				} else {
					method.message("No Internet Connection");
				}
			}
		});
		btnsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Signup.class));
			}
		});
		btnforgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
			}
		});
	}

	/** Asks the server for the account; a "successful" status fills "MyPref". */
	private class getLogin extends AsyncTask<String, Void, JSONObject> {
		/**
		 * This runs on the main thread before the request starts, and onPostExecute hides the
		 * progress layout again whatever the outcome.
		 */
		@Override
		protected void onPreExecute() {
			rel_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... login) {
			try {
				// Encoding keeps characters such as '&' or '=' in a credential from splitting the
				// query, so "a&b" is sent as "a%26b".
				String jsonStr = new ServiceHandler().makeServiceCall(
						"https://backend.example/api/login.php?username="
								+ URLEncoder.encode(login[0], "UTF-8") + "&password="
								+ URLEncoder.encode(login[1], "UTF-8"), ServiceHandler.GET);
				// A null body from ServiceHandler and a reply that is not JSON both come back as
				// null, and onPostExecute treats them alike.
				return jsonStr == null ? null : new JSONObject(jsonStr);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject user) {
			rel_progress.setVisibility(View.INVISIBLE);
			if (user == null) {
				method.message("Internet Connection Not Avalable");
			} else if (!user.optString("status").equals("successful")) {
				txtpassword.setText("");
				method.message("Wrong username or password");
			} else {
				SharedPreferences.Editor editor = pref.edit();
				// "name" and "real_name" both hold the real name, while "name123" holds the login
				// username.
				editor.putString("status", "successful");
				editor.putString("name", user.optString("real_name"));
				editor.putString("name123", user.optString("username"));
				editor.putString("id", user.optString("id"));
				editor.putString("real_name", user.optString("real_name"));
				editor.putString("mobile", user.optString("mobile"));
				editor.putString("email", user.optString("email"));
				// commit writes synchronously, so the stored account is in place before
				// MainActivity starts and reads it.
				editor.commit();
				Intent in = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP with NEW_TASK replaces the activities below, so Back from the new Home
				// does not return to this screen.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		}
	}
}
