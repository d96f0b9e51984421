/*
 * Shows one page of SMS records fetched as JSON from a server, with paging, a page picker and a
 * language choice. onCreate builds the request URL from the intent's "type" and "cid" or
 * "parentcatid" extras plus the saved language, then starts a GetSms task. The next, previous and
 * page-picker handlers and the language dialog each rebuild url, clear the list and start another
 * GetSms. GetSms reads the response on a background thread into its own rows, then on the main
 * thread swaps them into smssList, which SmsListAdapter holds by reference, and sets the page
 * label and button visibility from the server's "limit" and "total_rec". The fields url, page,
 * total_sms and sms_per_page are shared by all of these; url must be set before each execute,
 * because doInBackground reads it only when it runs.
 */
package com.seldazo.co.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSList extends ActionBarActivity {
	Intent in;
	ImageButton next, previous;
	ListView lv;
	Button pagebut;
	SmsListAdapter smsListAdapter;
	AlertDialog levelDialog = null;
	/**
	 * Only used here for isNetworkStatusAvialable, which decides whether a fetch starts, and for
	 * message, which is called when it returns false.
	 */
	Method method;
	RelativeLayout rel_progress;
	/**
	 * The list the adapter holds by reference. It is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged on the adapter sees each change.
	 */
	ArrayList<HashMap<String, String>> smssList;
	TelephonyManager tel;
	SharedPreferences pref, sharedpreferences;
	Vibrator myVib;
	/**
	 * url is the request the next GetSms sends. Every query string is appended to Fixurl. Langurl
	 * only receives a copy of the first url built in onCreate.
	 */
	private String url = "http://smsapi.example/api/sms.php",
			Fixurl = "http://smsapi.example/api/sms.php",
			Langurl = "http://smsapi.example/api/sms.php";
	/**
	 * sms_per_page and total_sms hold the server's "limit" and "total_rec" as strings and are
	 * parsed wherever they are used. With the defaults and no response yet, total "0" makes the
	 * page picker do nothing.
	 */
	String category = "", tagname = "", sms_per_page = "5", total_sms = "0";
	/**
	 * Zero-based page index. It is sent as-is in the query and shown one-based, so page 2 is
	 * labelled "Page 3/…".
	 */
	int page = 0;
	AdView adView;
	private InterstitialAd interstitial;
	/**
	 * The order matches the index saved under "id" and the language dialog's cases 0 to 2, which
	 * save "E", "H" and "B".
	 */
	CharSequence[] items = { " English ", " Hindi ", " Both " };

	String jsonStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smslist);

		// The request marks the emulator as a test device. The listener below makes adView visible
		// only once an ad has loaded.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {

			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		in = getIntent();
		method = new Method(getApplicationContext());
		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(in.getStringExtra("title"));
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));
		sharedpreferences = getSharedPreferences("SMS", MODE_PRIVATE);
		lv = (ListView) findViewById(R.id.lv);
		next = (ImageButton) findViewById(R.id.next);
		previous = (ImageButton) findViewById(R.id.previous);
		pagebut = (Button) findViewById(R.id.pagebut);
		// The list is created empty and given to the adapter before any fetch, so the ListView
		// starts with no rows.
		smssList = new ArrayList<HashMap<String, String>>();
		smsListAdapter = new SmsListAdapter(this, smssList);
		lv.setAdapter(smsListAdapter);

		// Type "random" queries by the "parentcatid" extra as cid. Any other type queries by the
		// "cid" extra as tid. For example, a type "top" with cid "7" and no saved language gives
		// "?tid=7&page=0&lang=B". A missing "type" extra makes equals throw.
		if (in.getStringExtra("type").equals("random")) {
			url = Fixurl + "?cid=" + in.getStringExtra("parentcatid")
					+ "&page=" + 0 + "&lang="
					+ sharedpreferences.getString("lang", "B");
			Langurl = url;
		} else {
			url = Fixurl + "?tid=" + in.getStringExtra("cid") + "&page=" + 0
					+ "&lang=" + sharedpreferences.getString("lang", "B");
			Langurl = url;
		}
		// "adscategory" builds the same string as the else branch above, so url is unchanged by
		// this block.
		if(in.getStringExtra("type").equals("adscategory")){
			url = Fixurl + "?tid=" + in.getStringExtra("cid") + "&page=" + 0+ "&lang=" + sharedpreferences.getString("lang", "B");
			Langurl = url;
		}
		// The first fetch starts only if the network check passes. Otherwise the list stays empty
		// and the buttons keep their layout defaults until a later fetch.
		if (method.isNetworkStatusAvialable()) {
			new GetSms().execute();
		} else {
			method.message("No Internet Connection");
		}

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances only while records lie past this page, as onPostExecute shows the
				// button; otherwise the button is hidden. Both are strings from the server, so
				// non-numeric text throws here.
				if (Integer.parseInt(total_sms) > Integer
						.parseInt(sms_per_page) * (page + 1)) {
					// Example: with total_sms "12" and sms_per_page "5" on page 1, 12 > 10, so
					// page becomes 2. On page 2, 12 > 15 fails and the button is hidden.
					page++;

					// The URL is rebuilt with the new page and the currently saved language, which
					// may differ from the one used at start.
					if (in.getStringExtra("type").equals("random")) {
						url = Fixurl + "?cid="
								+ in.getStringExtra("parentcatid") + "&page="
								+ page + "&lang="
								+ sharedpreferences.getString("lang", "B");
					} else {
						url = Fixurl + "?tid=" + in.getStringExtra("cid")
								+ "&page=" + page + "&lang="
								+ sharedpreferences.getString("lang", "B");
					}
					// The old page's rows go at once; GetSms puts the new ones in when it finishes.
					smssList.clear();
					lv.invalidateViews();
					smsListAdapter.notifyDataSetChanged();
					if (method.isNetworkStatusAvialable()) {
						new GetSms().execute();
					} else {
						method.message("No Internet Connection");
					}
				} else {
					// Reached only when the server's total has changed since onPostExecute last
					// decided to show the button.
					next.setVisibility(View.GONE);
				}
			}
		});
		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops at page 0. At the first page a click does nothing, and onPostExecute hides
				// the button there anyway.
				if (page > 0) {
					page--;

					if (in.getStringExtra("type").equals("random")) {
						url = Fixurl + "?cid="
								+ in.getStringExtra("parentcatid") + "&page="
								+ page + "&lang="
								+ sharedpreferences.getString("lang", "B");
					} else {
						url = Fixurl + "?tid=" + in.getStringExtra("cid")
								+ "&page=" + page + "&lang="
								+ sharedpreferences.getString("lang", "B");
					}
					smssList.clear();
					lv.invalidateViews();
					smsListAdapter.notifyDataSetChanged();
					if (method.isNetworkStatusAvialable()) {
						new GetSms().execute();
					} else {
						method.message("No Internet Connection");
					}

				}
			}
		});
		pagebut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Nothing happens while the total is zero. Otherwise the page count is rounded up.
				// Example: total "12", per page "5" gives ceil(2.4) = 3, listed as "Page 1" to
				// "Page 3".
				if (Integer.parseInt(total_sms) > 0) {
					int pageCount = (int) Math.ceil(Double
							.parseDouble(total_sms)
							/ Double.parseDouble(sms_per_page));
					final CharSequence[] pages = new CharSequence[pageCount];
					for (int i = 0; i < pageCount; i++) {
						pages[i] = "Page " + (i + 1);
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							SMSList.this);
					builder.setTitle(" Go to Page ");
					// The current page is preselected. The chosen index is itself the zero-based
					// page, so it goes straight into the query.
					builder.setSingleChoiceItems(pages, page,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Recomputed when a page is chosen, using the values from the
									// latest response.
									int pageCount = (int) Math.ceil(Double
											.parseDouble(total_sms)
											/ Double.parseDouble(sms_per_page));
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page=" + item + "&lang="
												+ sharedpreferences.getString("lang", "B");
									} else {
										url = Fixurl + "?tid="
												+ in.getStringExtra("cid")
												+ "&page=" + item + "&lang="
												+ sharedpreferences.getString("lang", "B");
									}
									// page is set before the fetch starts, so onPostExecute labels
									// and shows the buttons for the chosen page.
									page = item;
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									pagebut.setText("Page " + (item + 1) + "/"
											+ pageCount);
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									levelDialog.dismiss();
								}

							});
					levelDialog = builder.create();
					levelDialog.show();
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
		// A "status" of "successful" picks the logged-in menu. Any other value, including the
		// "fail" default when nothing is stored, picks the main menu.
		if (pref.getString("status", "fail").equals("successful")) {

			getMenuInflater().inflate(R.menu.login, menu);
		} else {

			getMenuInflater().inflate(R.menu.main, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home and search are handled the same whichever menu was inflated. The rest depends on
		// "status" being read again here.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (id == R.id.action_example) {
			Intent i = new Intent(getApplicationContext(), Search.class);
			startActivity(i);
			return true;
		}
		if (pref.getString("status", "fail").equals("successful")) {

			// The language dialog preselects the saved index, defaulting to 2 (Both). Each case
			// saves the code and index and commits before building the URL, so the URL reads the
			// new code. The page is kept, not reset to 0.
			if (id == R.id.language) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select Language");
				builder.setSingleChoiceItems(items,
						sharedpreferences.getInt("id", 2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								SharedPreferences.Editor editor = sharedpreferences
										.edit();
								// Every case follows the same order: save, clear the list, rebuild
								// url for the current page, then fetch. Changing one case without
								// the others makes the two menus behave differently.
								switch (item) {
								case 0:
									editor.putString("lang", "E");
									editor.putInt("id", 0);
									editor.commit();

									Toast.makeText(getApplicationContext(),
											"Language changed to English",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString("lang", "B");
									} else {
										url = Fixurl + "?tid="
												+ in.getStringExtra("cid")
												+ "&page=" + page + "&lang="
												+ sharedpreferences.getString("lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									break;
								case 1:
									editor.putInt("id", 1);

									editor.putString("lang", "H");
									editor.commit();
									Toast.makeText(getApplicationContext(),
											"Language changed to Hindi",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									} else {
										url = Fixurl
												+ "?tid="
												+ in.getStringExtra("cid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									break;
								case 2:
									editor.putString("lang", "B");
									editor.putInt("id", 2);
									editor.commit();
									Toast.makeText(getApplicationContext(),
											"Language changed to Both",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									} else {
										url = Fixurl
												+ "?tid="
												+ in.getStringExtra("cid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}

									break;
								}

								// Closes the dialog on any choice, including a re-pick of the
								// current language, which still refetches.
								levelDialog.dismiss();
							}
						});
				levelDialog = builder.create();
				levelDialog.show();

				return true;
			}
			if (id == R.id.action_favourite) {
				Intent i = new Intent(getApplicationContext(),
						FavouriteSMS.class);
				startActivity(i);
				return true;
			}
			if (id == R.id.action_add_sms) {
				Intent i = new Intent(getApplicationContext(), AddSMS.class);
				startActivity(i);
				return true;
			}
			if (id == R.id.action_my_sms) {
				Intent i = new Intent(getApplicationContext(), MySms.class);
				startActivity(i);
				return true;
			}
			if (id == R.id.action_edit_profile) {
				Intent i = new Intent(getApplicationContext(),
						Editprofile.class);
				startActivity(i);
				return true;
			}
			// Clears every key in "MyPref", including "status" and "name", so later menus inflate
			// the logged-out set. MainActivity is started without finishing this activity.
			if (id == R.id.action_logout) {
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
				Intent inhome = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(inhome);
				return true;
			}
			if (id == R.id.action_rate_app) {
				// Opens the store page through ACTION_VIEW. With no activity to handle the URI,
				// startActivity throws ActivityNotFoundException.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.seldazo.co.android"));
				startActivity(intent);
				return true;
			}
			// Sends fixed promotional text as text/plain. Android shows a chooser if more than one
			// app can take it.
			if (id == R.id.action_share_app) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
				return true;
			}
		} else {

			if (id == R.id.language) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select Language");
				builder.setSingleChoiceItems(items,
						sharedpreferences.getInt("id", 2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								SharedPreferences.Editor editor = sharedpreferences
										.edit();
								switch (item) {
								case 0:
									editor.putString("lang", "E");
									editor.putInt("id", 0);
									editor.commit();

									Toast.makeText(getApplicationContext(),
											"Language changed to English",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									} else {
										url = Fixurl
												+ "?tid="
												+ in.getStringExtra("cid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									break;
								case 1:
									editor.putInt("id", 1);

									editor.putString("lang", "H");
									editor.commit();
									Toast.makeText(getApplicationContext(),
											"Language changed to Hindi",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									} else {
										url = Fixurl
												+ "?tid="
												+ in.getStringExtra("cid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									break;
								case 2:
									editor.putString("lang", "B");
									editor.putInt("id", 2);
									editor.commit();
									Toast.makeText(getApplicationContext(),
											"Language changed to Both",
											Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									if (in.getStringExtra("type").equals(
											"random")) {
										url = Fixurl
												+ "?cid="
												+ in.getStringExtra("parentcatid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									} else {
										url = Fixurl
												+ "?tid="
												+ in.getStringExtra("cid")
												+ "&page="
												+ page
												+ "&lang="
												+ sharedpreferences.getString(
														"lang", "B");
									}
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}

									break;
								}

								levelDialog.dismiss();
							}
						});
				levelDialog = builder.create();
				levelDialog.show();

				return true;
			}
			if (id == R.id.action_favourite) {
				Intent i = new Intent(getApplicationContext(),
						FavouriteSMS.class);
				startActivity(i);
				return true;
			}
			if (id == R.id.login) {
				Intent i = new Intent(getApplicationContext(), Login.class);
				startActivity(i);
				return true;
			}
			if (id == R.id.action_rate_app) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.seldazo.co.android"));
				startActivity(intent);
				return true;
			}
			if (id == R.id.action_share_app) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
				return true;
			}

		}
		// IDs not matched above, including account items when "status" is not "successful", fall
		// through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the page at url. It shows the progress layout and blocks the navigation buttons
	 * during the request, then fills the list and sets the paging controls. Each instance runs
	 * once, so every request creates a new one.
	 */
	private class GetSms extends AsyncTask<Void, Void, Void> {
		JSONArray smss = null;
		ProgressDialog pDialog;
		// The page's rows, read off the main thread; onPostExecute puts them in smssList.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SMSList.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			// Clicks on next, previous and the page button are disabled until onPostExecute, so
			// those three cannot start a second fetch while one is running.
			rel_progress.setVisibility(View.VISIBLE);
			next.setClickable(false);
			previous.setClickable(false);
			pagebut.setClickable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// A local that shadows the field of the same name. A null response skips parsing, so
			// rows stays empty and the limit and total keep their previous values.
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			try {
				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// The limit and total are stored before "result" is read. A response missing
					// "result" still updates the paging numbers while yielding no rows.
					sms_per_page = jsonObj.getString("limit");
					total_sms = jsonObj.getString("total_rec");
					smss = jsonObj.getJSONArray("result");

					for (int i = 0; i < smss.length(); i++) {
						JSONObject c = smss.getJSONObject(i);
						// The one-argument decode uses the platform default charset and turns "+"
						// into a space.
						String content = URLDecoder.decode(c
								.getString("content"));

						String id = c.getString("id");
						String liked = c.getString("liked");
						String user_id = c.getString("user_id");
						String user_name = URLDecoder.decode(c
								.getString("user_name"));
						// "created_at" is stored under "posted_ago", the key the adapter reads for
						// the age text.
						String posted_ago = c.getString("created_at");

						HashMap<String, String> adsmssHash = new HashMap<String, String>();
						adsmssHash.put("id", id);
						adsmssHash.put("content", content);
						adsmssHash.put("liked", liked);
						adsmssHash.put("user_id", user_id);
						adsmssHash.put("user_name", user_name);
						adsmssHash.put("posted_ago", posted_ago);
						rows.add(adsmssHash);
					}
				}
			} catch (Exception e) {
				// Any parse error is only logged. Rows read before the failing one are shown in
				// the list.
				Log.e("Error", "" + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Undoes onPreExecute. It runs on the main thread whether parsing succeeded or not.
			rel_progress.setVisibility(View.INVISIBLE);
			next.setClickable(true);
			previous.setClickable(true);
			pagebut.setClickable(true);
			// Only the main thread changes the adapter's list. Each finished fetch replaces its
			// rows, so one still running when the page or language changed leaves none behind.
			smssList.clear();
			smssList.addAll(rows);
			lv.invalidateViews();
			smsListAdapter.notifyDataSetChanged();
			// Example: total "12" and limit "5" give 3, labelled "Page 1/3" on page 0. A total of
			// "0" gives "Page 1/0".
			int pageCount = (int) Math.ceil(Double.parseDouble(total_sms)
					/ Double.parseDouble(sms_per_page));
			pagebut.setText("Page " + (page + 1) + "/" + pageCount);

			// Next is shown while records lie past this page: total_sms greater than per-page times
			// the one-based page. Both values come from the last response that got that far in
			// parsing.
			if (Double.parseDouble(total_sms) > Double
					.parseDouble(sms_per_page) * (page + 1)) {
				next.setVisibility(View.VISIBLE);
			} else {
				next.setVisibility(View.GONE);
			}
			// Previous is hidden only on the first page.
			if (page == 0) {
				previous.setVisibility(View.GONE);
			} else {
				previous.setVisibility(View.VISIBLE);
			}

			// An Adscount is built with the application context after each fetch. The instance is
			// not kept.
			new Adscount(getApplicationContext());
		}
	}

	/**
	 * Builds one row per record from the list passed in, which is smssList itself. Each row
	 * carries its own share, SMS, WhatsApp, copy, like and favourite actions, all working on the
	 * row's text and id.
	 */
	class SmsListAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> categoryList;
		/**
		 * Overwritten on every getView call. The click handlers read the row's text views instead,
		 * so they are not affected by later rows.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();

		public SmsListAdapter(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			this.categoryList = arraylist;
		}

		public int getCount() {
			// The count follows smssList directly, so clearing it empties the ListView on the next
			// notify.
			return categoryList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so listeners
			// are attached fresh to each row.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View itemView = inflater.inflate(R.layout.sms_item, parent,
					false);
			resultp = categoryList.get(position);

			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView txtlikecount = (TextView) itemView
					.findViewById(R.id.txtlikecount);
			TextView txtagocount = (TextView) itemView
					.findViewById(R.id.txtagocount);
			final TextView maintitle = (TextView) itemView
					.findViewById(R.id.maintitle);
			// The record id is kept in a view. The like and favourite handlers read it back from
			// there.
			final TextView txtid = (TextView) itemView.findViewById(R.id.txtid);
			ImageButton forward = (ImageButton) itemView
					.findViewById(R.id.forward);
			ImageButton share = (ImageButton) itemView.findViewById(R.id.share);
			ImageButton whatsapp = (ImageButton) itemView
					.findViewById(R.id.whatsapp);
			ImageButton copy = (ImageButton) itemView.findViewById(R.id.copy);
			ImageButton like = (ImageButton) itemView.findViewById(R.id.like);
			ImageButton favourite = (ImageButton) itemView
					.findViewById(R.id.favourite);

			title.setText("By " + resultp.get("user_name"));
			txtlikecount.setText(resultp.get("liked"));
			txtagocount.setText(resultp.get("posted_ago"));
			maintitle.setText(resultp.get("content"));
			txtid.setText(resultp.get("id"));

			forward.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Every action first vibrates for 50 ms.
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					try {
						// From API 19 the text goes to one messaging package. If that package is
						// missing, startActivity throws and the outer catch says so.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
							targetedShareIntent.setType("text/plain");
							targetedShareIntent.setPackage("com.google.android.apps.messaging");
							targetedShareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
							startActivity(targetedShareIntent);
						} else {
							// Before API 19, an ACTION_VIEW intent with the SMS MIME type and an
							// "sms_body" extra opens a composer. Its own catch also prints the
							// stack trace.
							try {
								Intent sendIntent = new Intent(Intent.ACTION_VIEW);
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								sendIntent.putExtra("sms_body", maintitle.getText().toString());
								sendIntent.setType("vnd.android-dir/mms-sms");
								context.startActivity(sendIntent);
							} catch (Exception e) {
								Toast.makeText(context, "SMS faild, please try again later!",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}catch (Exception e) {
						Toast.makeText(context, "SMS faild, please try again later!",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			// Shares the row text through a chooser titled "Share via".
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText()
							.toString());
					sendIntent.setType("text/plain");
					context.startActivity(Intent.createChooser(sendIntent,
							"Share via"));
				}
			});

			like.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// The "like" preferences use the record id as both key and value, so a key's
					// presence means this device already liked that record. Example: id "42" is
					// stored as "42" → "42" after the first click, and the next click only shows
					// the toast.
					SharedPreferences prefs = getSharedPreferences("like",
							Context.MODE_PRIVATE);
					if (prefs.contains(txtid.getText().toString())) {
						Toast.makeText(getApplicationContext(),
								"You have Already Liked this SMS",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"Thanks for Liked this SMS",
								Toast.LENGTH_SHORT).show();
						// The like request is made by loading a URL with smsid set to the id in a
						// throwaway WebView. The id is saved right away without waiting for a
						// reply.
						WebView webview = new WebView(getApplicationContext());
						webview.loadUrl("http://smsapi.example/api/like.php?smsid="
								+ txtid.getText().toString());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(txtid.getText().toString(), txtid
								.getText().toString());
						editor.commit();
					}
				}
			});

			favourite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// The record id and text are passed to DatabaseHandler.addContact, and the
					// string it returns is shown as a toast.
					DatabaseHandler db = new DatabaseHandler(SMSList.this);
					String message = db.addContact(txtid.getText().toString(),
							maintitle.getText().toString());

					Toast.makeText(getApplicationContext(), "" + message,
							Toast.LENGTH_LONG).show();
				}
			});

			whatsapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText()
							.toString());
					shareIntent.setType("text/plain");
					// The intent is limited to the WhatsApp package and wrapped in a chooser
					// titled "Share with".
					shareIntent.setPackage("com.whatsapp");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(Intent.createChooser(shareIntent,
							"Share with"));
				}
			});

			copy.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(View v) {
					myVib = (Vibrator) context
							.getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// Below API 11, the older text.ClipboardManager is used. From API 11 on, the
					// text goes in as plain ClipData labelled "label". The toast shows in both
					// cases.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(maintitle.getText().toString());
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("label", maintitle.getText()
										.toString());
						clipboard.setPrimaryClip(clip);
					}
					Toast.makeText(context, "Copied Succesfully.",
							Toast.LENGTH_SHORT).show();
				}
			});

			// The new view is returned, not convertView, so every visible row is freshly built.
			return itemView;
		}
	}
}
