/*
 * Lets the user write a message, or pick one from the phone's inbox, drafts or sent folder, then
 * tag it with a category and language and post it to a web service. The three folder buttons open
 * Inbox_Draft_Sent with a content URI, and onActivityResult copies the returned MESSAGE extra into
 * the text box. The spinner listener keeps catid and catname in fields, and the save handler sets
 * language from the checked radio button before starting getAddSms. That task reads those fields
 * and stored preferences to build the POST, then shows the reply as a toast and clears the text.
 * InboxAdapter turns a list of maps into rows showing body and address.
 */
package com.seldazo.co.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddSMS extends ActionBarActivity {
	private InterstitialAd interstitial;
	Spinner maincategoryspinner;
	Vibrator myVib;
	Button btninbox, btndraft, btnsend, btnsave;
	EditText editTextSMS;
	Method method;
	SharedPreferences pref;
	/**
	 * Holds the raw reply from the service; doInBackground writes it and onPostExecute reads it,
	 * and AsyncTask runs onPostExecute after doInBackground returns.
	 */
	String url = "";
	String catname;
	AdView adView;
	String jsonStr;
	RelativeLayout rel_progress;
	/**
	 * catid starts at 0 and catname at null; only the spinner listener changes them, and getAddSms
	 * sends whatever they hold when it runs.
	 */
	int catid = 0;
	String real_name = "";
	/**
	 * Defaults to "B" and is overwritten on every save from the checked radio button's label.
	 */
	String language="B";
	private RadioGroup radioGroup1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sms);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("")
				.build();

		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The banner is made visible only from onAdLoaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}

		});
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		method = new Method(getApplicationContext());
		// The name, id and real_name keys are read from this preferences file; the given defaults
		// apply when a key is absent.
		pref = getApplicationContext().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));
		getSupportActionBar().setTitle("Add SMS");

		// Shows the stored name in white, or "Hi guest" when no name is stored.
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));

		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		editTextSMS = (EditText) findViewById(R.id.editTextSMS);
		btninbox = (Button) findViewById(R.id.btninbox);
		btndraft = (Button) findViewById(R.id.btndraft);
		btnsend = (Button) findViewById(R.id.btnsend);
		btnsave = (Button) findViewById(R.id.btnsave);
		maincategoryspinner = (Spinner) findViewById(R.id.maincategoryspinner);

		List<String> list = new ArrayList<String>();
		list.add("Love Romantic SMS");
		list.add("Shayari SMS");
		list.add("Day Wishes SMS");
		list.add("Picture Text SMS");
		list.add("Language SMS");
		list.add("Jokes SMS");
		list.add("Inspirational SMS");
		list.add("Friendship SMS");
		list.add("Story SMS");
		list.add("Season SMS");

		// categoryIds and categoryNames run parallel to list, so the spinner position indexes
		// both. For example, choosing "Jokes SMS" at position 5 gives catid 6 and catname "Jokes
		// SMS". All three must keep the same order and length.
		final int[] categoryIds = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		final String[] categoryNames = new String[] { "Love Romantic SMS",
				"Shayari SMS", "Day Wishes SMS", "Picture Text SMS",
				"Language SMS", "Jokes SMS", "Inspirational SMS",
				"Friendship SMS", "Story SMS", "Season SMS" };
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		maincategoryspinner.setAdapter(dataAdapter);
		maincategoryspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						catid = categoryIds[position];
						catname = categoryNames[position];
					}

					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		// The three folder buttons open the same picker and differ only in the SMS content URI
		// they pass; each uses request code 2, which onActivityResult checks.
		btninbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				Intent picker = new Intent(getApplicationContext(),
						Inbox_Draft_Sent.class);
				picker.putExtra("URL", "content://sms/inbox");
				startActivityForResult(picker, 2);
			}
		});
		btndraft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				Intent picker = new Intent(getApplicationContext(),
						Inbox_Draft_Sent.class);
				picker.putExtra("URL", "content://sms/draft");
				startActivityForResult(picker, 2);

			}
		});
		btnsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				Intent picker = new Intent(getApplicationContext(),
						Inbox_Draft_Sent.class);
				picker.putExtra("URL", "content://sms/sent");
				startActivityForResult(picker, 2);
			}
		});

		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				myVib.vibrate(50);
				// Empty text only sets an error on the field; nothing is sent.
				if(editTextSMS.getText().toString().length()==0) {
					editTextSMS.setError( "Please Enter Text!" );
				}
				else
				{

					// get selected radio button from radioGroup
					int selectedId = radioGroup1.getCheckedRadioButtonId();

					// find the radiobutton by returned id
					RadioButton languageButton = (RadioButton) findViewById(selectedId);

					String label=languageButton.getText().toString();
					// A switch on a String compares with equals. For example, the label "Hindi"
					// sets "H", and any label other than the three listed falls back to "B".
					switch (label) {
					case "English":
						language="E";
						break;
					case "Hindi":
						language="H";
						break;
					case "Both":
						language="B";
						break;
					default:
						language="B";
					}

					// The upload starts only when isNetworkStatusAvialable returns true; otherwise
					// the message is shown and the text is kept.
					if (method.isNetworkStatusAvialable()) {
						new getAddSms().execute();

					} else {
						method.message("No Internet Connection");
					}
				}


			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A message chosen in any of the three pickers replaces the current text with its MESSAGE
		// extra. Backing out of a picker keeps the text.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String message = data.getStringExtra("MESSAGE");
			editTextSMS.setText(message);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		// The action bar's home button is treated as a back press; every other item goes to the
		// default handling.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}



	/**
	 * Sends the message on a background thread. onPreExecute and onPostExecute run on the UI
	 * thread, and rel_progress is visible from the start of the request until its reply arrives.
	 */
	private class getAddSms extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AddSMS.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			rel_progress.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// Form fields sent: lang, uid (stored id, default "id"), cid as a decimal string,
			// cname, uname (stored real_name, default "admin") and the message text.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("lang",
					language));
			nameValuePair.add(new BasicNameValuePair("uid", pref.getString(
					"id", "id")));
			nameValuePair.add(new BasicNameValuePair("cid", catid + ""));
			nameValuePair.add(new BasicNameValuePair("cname", catname));
			nameValuePair.add(new BasicNameValuePair("uname", pref.getString(
					"real_name", "admin")));
			// The text is URL-encoded before it goes into the pair, using the one-argument
			// URLEncoder.encode, which uses the platform default charset; for example, a space
			// becomes "+".
			nameValuePair.add(new BasicNameValuePair("sms", URLEncoder
					.encode(editTextSMS.getText().toString())));
			// The service's reply string is kept in jsonStr for onPostExecute.
			jsonStr = sh.makeServiceCall("http://sms-service.example/api/addsms.php", ServiceHandler.POST, nameValuePair);


			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			rel_progress.setVisibility(View.INVISIBLE);

			// Concatenating with "" turns a null reply into the text "null". The text box is
			// cleared whatever the reply says.
			Toast.makeText(getApplicationContext(), jsonStr + "",
					Toast.LENGTH_LONG).show();
			editTextSMS.setText("");


		}
	}


	/**
	 * Binds a list of SMS maps into item_inbox rows. getItem returns null and getItemId returns 0
	 * for every position, so callers need the position and smsList to reach a row's data.
	 */
	public static class InboxAdapter extends BaseAdapter {
		LayoutInflater inflater;
		HashMap<String, String> resultp = new HashMap<String, String>();
		Context context;
		ArrayList<HashMap<String, String>> smsList;

		public InboxAdapter(Context context,
				ArrayList<HashMap<String, String>> smsList) {
			this.context = context;
			this.smsList = smsList;
		}

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			View itemView = inflater.inflate(R.layout.item_inbox, parent, false);

			// resultp is replaced on each call, so it only ever holds the map of the most recently
			// bound row.
			resultp = smsList.get(position);

			// Capture position and set results to the TextViews
			TextView lblMsg = (TextView) itemView.findViewById(R.id.lblMsg);
			TextView lblNo = (TextView) itemView.findViewById(R.id.lblNumber);
			lblMsg.setText(resultp.get("body"));
			lblNo.setText(resultp.get("address"));
			return itemView;

		}
	}
}
