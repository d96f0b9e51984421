/*
 * Shows a home screen listing SMS categories fetched from a JSON endpoint, with a banner ad and an
 * action-bar menu that changes with login state. onCreate wires up the views and preferences, then
 * starts GetCategory only when the network check passes. GetCategory fills categoryList off the UI
 * thread, then binds it to the ListView through CategoryAdapter and shows an optional clickable
 * header message. Each row carries a hidden type text ("subcategory", "toplatest" or "spical")
 * that the click listener uses to choose the next screen and its extras. Two preference files are
 * shared: "MyPref" holds login status and user name, and "SMS" holds the chosen language.
 */
package com.seldazo.co.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class MainActivity extends ActionBarActivity {

	/**
	 * Endpoint queried with one GET per GetCategory run; the JSON must contain message, type, url,
	 * adCategory and result keys, because each is read with a getter that throws when the key is
	 * absent.
	 */
	private String url = "http://content.example/api/category.php";
	ListView lv;
	/**
	 * Filled only by GetCategory.doInBackground and handed to CategoryAdapter in onPostExecute;
	 * rows keep server order: adCategory entries first, then one fixed "Latest" row, then result
	 * entries.
	 */
	ArrayList<HashMap<String, String>> categoryList; 
	Method method;
	RelativeLayout rel_progress;
	TextView txtheader;
	AdView adView;
	private InterstitialAd interstitial;

	AlertDialog levelDialog;
	SharedPreferences sharedpreferences;
	SharedPreferences pref;
	/**
	 * Labels for the language dialog; a label's index is stored as the "id" preference and maps to
	 * the lang codes E, H and B in that order.
	 */
	CharSequence[] items = { " English ", " Hindi ", " Both " };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		// Builds one ad request for the banner, with the emulator registered as a test device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();




		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The listener makes the banner visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});

		txtheader = (TextView)findViewById(R.id.txtheader);
		// The header stays hidden until onPostExecute receives a non-empty message.
		txtheader.setVisibility(View.GONE);
		method = new Method(getApplicationContext());

		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		// "SMS" holds the language choice (a "lang" code and its "id" index), and "MyPref" below
		// holds the login status and user name.
		sharedpreferences = getSharedPreferences("SMS", MODE_PRIVATE);

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The subtitle shows the stored name, or "Hi guest" when none is saved, wrapped in a white
		// font tag.
		getSupportActionBar().setTitle("Home");
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));

		categoryList = new ArrayList<HashMap<String, String>>();

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));

		lv = (ListView) findViewById(R.id.lv);

		// If the network check fails, only a message is shown, and the list gets no adapter.
		if (method.isNetworkStatusAvialable()) {
			new GetCategory().execute();
		} else {
			method.message("No Internet Connection");
		}

		// Routing reads the row's hidden type text, and at most one branch matches. A subcategory
		// row opens SubCategory with title, price, cid and img. A toplatest row opens
		// LatestAndPopularSMS with only title and price. A spical row opens SMSList with a fixed
		// type and url1. A row with any other type does nothing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// An Adscount is created with the application context on every row click, before
				// routing.
				new Adscount(getApplicationContext());
				TextView type = (TextView) view.findViewById(R.id.type);

				if (type.getText().toString().equals("subcategory")) {
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView price = (TextView) view.findViewById(R.id.price);
					// The category id comes from the row's R.id.id view and is passed on as the
					// "cid" extra.
					TextView cid = (TextView) view.findViewById(R.id.id);
					TextView txtimgurl = (TextView) view.findViewById(R.id.txtimgurl);

					Intent in = new Intent(getApplicationContext(),
							SubCategory.class);
					in.putExtra("title", title.getText().toString());
					in.putExtra("price", price.getText().toString());
					in.putExtra("cid", cid.getText().toString());
					in.putExtra("img", txtimgurl.getText().toString());
					startActivity(in);
				}

				if (type.getText().toString().equals("toplatest")) {
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView price = (TextView) view.findViewById(R.id.price);
					TextView cid = (TextView) view.findViewById(R.id.id);

					Intent in = new Intent(getApplicationContext(),LatestAndPopularSMS.class);
					in.putExtra("title", title.getText().toString());
					in.putExtra("price", price.getText().toString());
					startActivity(in);
				}
				if (type.getText().toString().equals("spical")) {
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView price = (TextView) view.findViewById(R.id.price);
					TextView cid = (TextView) view.findViewById(R.id.id);

					Intent in = new Intent(getApplicationContext(),
							SMSList.class);
					in.putExtra("title", title.getText().toString());
					in.putExtra("price", price.getText().toString());
					in.putExtra("cid", cid.getText().toString());
					in.putExtra("type", "adscategory");
					in.putExtra("url1", "http://content.example/api/sms.php");
					startActivity(in);
				}
			}
		});

	}

	/**
	 * Event time of the previous back press that showed the toast; it starts at 0.
	 */
	private long lastPressedTime;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final int PERIOD = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    // Exiting takes two presses. For example, a press at 10,000 ms stores 10,000. A next press
	    // going down at 11,500 gives 1,500, which is under 2,000, so the app exits. A press at
	    // 12,500 gives 2,500, so the toast shows again and the stored time moves to 12,500.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        switch (event.getAction()) {
	            case KeyEvent.ACTION_DOWN:
	                if (event.getDownTime() - lastPressedTime < PERIOD) {
	                	// On exit it starts Splash, then the home screen in a new task, then runs
	                	// default back handling and finishes this activity.
	                	Intent intent = new Intent(Intent.ACTION_MAIN);
	        			intent.addCategory(Intent.CATEGORY_HOME);
	        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        			
	        			Intent i = new Intent(getApplicationContext(), Splash.class);
						startActivity(i);
	        			startActivity(intent);
	        			super.onBackPressed();
	        			finish();
	                } else {
	                    Toast.makeText(getApplicationContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
	                    lastPressedTime = event.getEventTime();
	                }
	                // Both branches consume the back-key down event; other keys and other back-key
	                // actions return false, so default handling applies to them.
	                handled = true;
	                break;
	            default:
	                break;
	        }
	    }
	    return handled;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu is chosen by the "status" preference: "successful" inflates the login menu, and
		// anything else, including the unset default "fail", inflates the main menu.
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

		// Search is checked before the login test, so it works from either menu.
		if (id == R.id.action_example) {
			Intent i = new Intent(getApplicationContext(), Search.class);
			startActivity(i);
			return true;

		} else {

			// This repeats the status check from onCreateOptionsMenu so that item ids are matched
			// against the menu that was actually inflated.
			if (pref.getString("status", "fail").equals("successful")) {
				if (id == R.id.language) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Select Language");
					// The dialog pre-selects the stored index, defaulting to 2 ("Both") when none
					// is saved.
					builder.setSingleChoiceItems(items,
							sharedpreferences.getInt("id", 2),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int item) {

									SharedPreferences.Editor editor = sharedpreferences
											.edit();

									// Each choice writes both the lang code and its index, and
									// commit() writes them synchronously, so the next dialog opens
									// with this choice selected.
									switch (item) {
									case 0:
										editor.putString("lang", "E");
										editor.putInt("id", 0);
										editor.commit();

										Toast.makeText(
												getApplicationContext(),
												"Language changed to English",
												Toast.LENGTH_LONG).show();
										break;

									case 1:
										editor.putInt("id", 1);
										editor.putString("lang", "H");
										editor.commit();

										Toast.makeText(
												getApplicationContext(),
												"Language changed to Hindi",
												Toast.LENGTH_LONG).show();

										break;

									case 2:
										editor.putString("lang", "B");
										editor.putInt("id", 2);
										editor.commit();
										Toast.makeText(
												getApplicationContext(),
												"Language changed to Both",
												Toast.LENGTH_LONG).show();
										break;

									default:
										break;
									}
									// levelDialog is assigned from builder.create() before show(),
									// so it is set by the time a click can arrive.
									levelDialog.dismiss();
								}

							});
					levelDialog = builder.create();
					levelDialog.show();
					return true;
				}

				else if (id == R.id.action_favourite) {
					Intent i = new Intent(getApplicationContext(),
							FavouriteSMS.class);
					startActivity(i);
					return true;
				}

				else if (id == R.id.action_add_sms) {
					Intent i = new Intent(getApplicationContext(),
							AddSMS.class);
					startActivity(i);



					return true;
				} else if (id == R.id.action_my_sms) {
					Intent i = new Intent(getApplicationContext(), MySms.class);
					startActivity(i);
					return true;
				}

				else if (id == R.id.action_edit_profile) {

					Intent inhome = new Intent(getApplicationContext(),
							Editprofile.class);
					startActivity(inhome);
					return true;
				}

				else if (id == R.id.action_logout) {

					// Logout clears every key in "MyPref", including status and name, then starts
					// MainActivity again so the guest menu and greeting are built. The language
					// choice lives in "SMS" and is kept.
					SharedPreferences.Editor editor = pref.edit();
					editor.clear();
					editor.commit();
					Intent inhome = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(inhome);

					return true;
				}

				else if (id == R.id.action_rate_app) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.seldazo.co.android"));
					startActivity(intent);

					return true;

				} else if (id == R.id.action_share_app) {

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
					intent.setType("text/plain");
					startActivity(intent);
					return true;
				}
			} else {
				// Guest branch: it has the same language, favourite, rate and share items, plus
				// login. Ids for add, my SMS, profile and logout are not matched here and fall
				// through to super.
				if (id == R.id.language) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Select Language");
					builder.setSingleChoiceItems(items,
							sharedpreferences.getInt("id", 2),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int item) {

									SharedPreferences.Editor editor = sharedpreferences
											.edit();

									switch (item) {
									case 0:
										editor.putString("lang", "E");
										editor.putInt("id", 0);
										editor.commit();

										Toast.makeText(
												getApplicationContext(),
												"Language changed to English",
												Toast.LENGTH_LONG).show();
										break;

									case 1:
										editor.putInt("id", 1);
										editor.putString("lang", "H");
										editor.commit();

										Toast.makeText(
												getApplicationContext(),
												"Language changed to Hindi",
												Toast.LENGTH_LONG).show();

										break;

									case 2:
										editor.putString("lang", "B");
										editor.putInt("id", 2);
										editor.commit();
										Toast.makeText(
												getApplicationContext(),
												"Language changed to Both",
												Toast.LENGTH_LONG).show();
										break;

									default:
										break;
									}
									levelDialog.dismiss();
								}

							});
					levelDialog = builder.create();
					levelDialog.show();
					return true;
				}

				else if (id == R.id.action_favourite) {
					Intent i = new Intent(getApplicationContext(),
							FavouriteSMS.class);
					startActivity(i);
					return true;
				}

				else if (id == R.id.login) {

					Intent i = new Intent(getApplicationContext(), Login.class);
					startActivity(i);
					return true;
				}

				else if (id == R.id.action_rate_app) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.seldazo.co.android"));
					startActivity(intent);

					return true;

				} else if (id == R.id.action_share_app) {

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"Check out the awesome app True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
					intent.setType("text/plain");
					startActivity(intent);

					return true;
				}
			}
			// Ids not matched in either branch go to the default handling.
			return super.onOptionsItemSelected(item);
		}

	}

	/** Async Task For Category list from server */

	private class GetCategory extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		JSONArray adCategory = null;
		JSONArray mainCategory = null;
		/**
		 * These default to "" so that, when the response is null or parsing fails before they are
		 * read, onPostExecute hides the header and header clicks do nothing.
		 */
		String
		message = "",type = "",URL ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Preparing progress dialog
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			// rel_progress is the progress indicator on screen during the fetch.
			rel_progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// This runs on the background thread; a null response skips parsing and leaves
			// categoryList empty.
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			try {
				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					message = jsonObj.getString("message");
					type = jsonObj.getString("type");
					URL = jsonObj.getString("url");
					// Getting JSON Array node
					adCategory = jsonObj.getJSONArray("adCategory");

					for (int i = 0; i < adCategory.length(); i++) {
						JSONObject c = adCategory.getJSONObject(i);
						String id = c.getString("id");
						// Name and image path are URL-decoded, then spaces in the path are
						// re-encoded. For example, "a+b%20c.png" decodes to "a b c.png" and is
						// stored as "a%20b%20c.png".
						String name = URLDecoder.decode(c.getString("name"));
						String sms = c.getString("sms");
						String img = URLDecoder.decode(c.getString("img"));

						// tmp hash map for single category
						HashMap<String, String> adCategoryHash = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						adCategoryHash.put("id", id);
						adCategoryHash.put("name", name);
						adCategoryHash.put("sms", sms);
						// "spical" must match the click listener's string exactly for these rows
						// to open SMSList.
						adCategoryHash.put("type", "spical");
						adCategoryHash.put("img",""+ img.replace(" ","%20"));


						categoryList.add(adCategoryHash);
					}





					// This fixed row sits between the two server arrays. It has no img key, and
					// its type routes to LatestAndPopularSMS.
					HashMap<String, String> adCategoryHashLatest = new HashMap<String, String>();
					adCategoryHashLatest.put("id", "latest");
					adCategoryHashLatest.put("name", "Latest SMS And Popular SMS");
					adCategoryHashLatest.put("sms","1000");
					adCategoryHashLatest.put("type", "toplatest");
					categoryList.add(adCategoryHashLatest);

					mainCategory = jsonObj.getJSONArray("result");

					for (int i = 0; i < mainCategory.length(); i++) {

						JSONObject c = mainCategory.getJSONObject(i);
						String id = c.getString("id");
						String category_name = URLDecoder.decode(c.getString("name"));
						String sms = c.getString("sms");
						String img = URLDecoder.decode(c.getString("img"));

						// tmp hash map for single category
						HashMap<String, String> adCategoryHash = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						adCategoryHash.put("id", id);
						adCategoryHash.put("name", category_name);
						adCategoryHash.put("sms", sms);
						adCategoryHash.put("type", "subcategory");
						// Result images are prefixed with the admin base URL, while adCategory
						// images are stored exactly as decoded.
						adCategoryHash.put("img", "http://content.example/admin/"+img.replace(" ","%20")); 
						Log.d("CategoryImage", img);

						// adding category to category list
						categoryList.add(adCategoryHash);

					}

				}
			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			// The header becomes visible only for a non-empty message.
			txtheader.setText(message);
			if(message.equals("")){
				txtheader.setVisibility(View.GONE);
			}else{
				txtheader.setVisibility(View.VISIBLE);
			}

			
			// On a header click, "playstore" and "browser" both open URL with ACTION_VIEW; "non"
			// or any other type does nothing.
			txtheader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type.equals("playstore")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(URL));
						startActivity(intent);
					}
					
					if(type.equals("browser")){
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(URL));
						startActivity(marketIntent);
					}
					
					if(type.equals("non")){
						
					}
					
				}
			});

			
			// INVISIBLE hides the indicator but keeps its layout space, unlike GONE.
			rel_progress.setVisibility(View.INVISIBLE);
			/**
			 * Updating parsed JSON data into ListView
			 * */
				CategoryAdapter list = new CategoryAdapter(getApplicationContext(),
					categoryList);
			lv.setAdapter(list);

		}

	}

}
