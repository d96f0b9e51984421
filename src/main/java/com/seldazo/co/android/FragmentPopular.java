/*
 * Shows a paged list of SMS texts read as JSON from a web API, with a banner ad, paging buttons, a
 * page picker, a language choice in the options menu, and per-row buttons to send, share, copy,
 * like or save a text. Each page or language change rebuilds the shared url field from Fixurl, the
 * page index and the stored "lang" code, clears smssList, and starts a GetSms task. GetSms fetches
 * url in the background, stores the response's page size and total, and on the main thread refills
 * smssList, which SmsListAdapter holds by reference, then updates the page label and button
 * visibility. url must be set before execute, because doInBackground reads the field only when it
 * runs.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentPopular extends Fragment {

	// URL to get popular SMS JSON
	private String url = "http://textfeed.example/api/popularsms.php";
	/**
	 * Base address with no query; every page and language request rebuilds url from it, so the
	 * query never holds more than one page and one lang.
	 */
	private String Fixurl = "http://textfeed.example/api/popularsms.php";
	/**
	 * Query string without the lang part, rebuilt by the language dialog from Fixurl and the
	 * current page before lang is appended.
	 */
	private String Langurl = "http://textfeed.example/api/popularsms.php";

	String category = "";
	String tagname = "";

	/**
	 * Page size and total are kept as strings and replaced by "limit" and "total_rec" from each
	 * response; the paging code parses them as numbers.
	 */
	String sms_per_page = "5";
	/**
	 * With the initial "0" the page picker does nothing until a response reports a positive total.
	 */
	String total_sms = "0";
	/**
	 * Zero-based page index, shown to the user as page + 1 and shared by the paging listeners and
	 * GetSms.onPostExecute.
	 */
	int page = 0;

	ListView lv;
	ImageButton next, previous;
	Button pagebut;

	// Hashmap for ListView
	ArrayList<HashMap<String, String>> smssList;
	TelephonyManager tel;

	/**
	 * Built over smssList itself, so changes to that list show up after notifyDataSetChanged.
	 */
	SmsListAdapter smsListAdapter;
	private InterstitialAd interstitial;

	Vibrator myVib;
	/**
	 * The dialog now on screen, kept so that its own item listener can dismiss it; the page picker
	 * and the language dialog both store theirs here.
	 */
	AlertDialog levelDialog = null;
	/**
	 * Language labels whose index matches the stored "id" preference: 0 English, 1 Hindi, 2 Both.
	 */
	CharSequence[] items = { " English ", " Hindi ", " Both " };

	Method method;
	AdView adView;
	RelativeLayout rel_progress;

	SharedPreferences pref;
	/**
	 * "SMS" store that holds the chosen language code under "lang" and its dialog index under
	 * "id".
	 */
	SharedPreferences sharedpreferences;

	/**
	 * Builds the view, starts the first fetch and wires the paging controls, in that order.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragement_popular, container,
				false);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();

		
		adView = (AdView) rootView.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        
		// The banner becomes visible only once the ads library reports that an ad has loaded.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);

			};
		});
		
		// Inline progress view, shown while a GetSms task runs and hidden when it finishes.
		rel_progress = (RelativeLayout) rootView.findViewById(R.id.rel_progress);
		// Helper used here for a network check before each fetch and for showing a message when
		// that check fails.
		method = new Method(getActivity());
		pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		sharedpreferences = getActivity().getSharedPreferences("SMS", Context.MODE_PRIVATE);

		lv = (ListView) rootView.findViewById(R.id.lv);
		next = (ImageButton) rootView.findViewById(R.id.next);
		previous = (ImageButton) rootView.findViewById(R.id.previous);
		pagebut = (Button) rootView.findViewById(R.id.pagebut);

		// This list object must not be replaced: the adapter keeps this reference, and GetSms
		// clears and refills it in place.
		smssList = new ArrayList<HashMap<String, String>>();

		smsListAdapter = new SmsListAdapter(getActivity(), smssList);
		lv.setAdapter(smsListAdapter);

	
		// The first load always requests page 0 in the saved language, with "B" when none is
		// stored. Langurl keeps this query; the language dialog builds it again from Fixurl.
		url += "?page=" + 0;
		url += "&lang=" + sharedpreferences.getString("lang", "B");
		Langurl = url;
		// Without a network the list stays empty and the page label keeps its layout text.
		if (method.isNetworkStatusAvialable()) {
			new GetSms().execute();
		} else {
			method.message("No Internet Connection");
		}

		
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Paging advances while records lie past this page. With 12 SMS and 5 per page,
				// clicks from pages 0 and 1 advance (5 and 10 are below 12); from page 2 (15) the
				// button is hidden instead.
				if (Integer.parseInt(total_sms) > Integer.parseInt(sms_per_page)
						* (page + 1)) {
					page += 1;
					// Rebuilt from Fixurl rather than appended to url, so the old page and lang
					// parameters are dropped.
					url = Fixurl + "?page=" + page;
					url += "&lang=" + sharedpreferences.getString("lang", "B");
					
					// The list is emptied before the request so the previous page's rows vanish at
					// once. onPostExecute then fills the same list the adapter holds.
					smssList.clear();
					// Views are invalidated and the adapter notified so the emptied list is drawn
					// before the new rows arrive.
					lv.invalidateViews();
					smsListAdapter.notifyDataSetChanged();
					if (method.isNetworkStatusAvialable()) {
						new GetSms().execute();
					} else {
						method.message("No Internet Connection");
					}
				} else {
					next.setVisibility(View.GONE);
				}
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// page never drops below 0; onPostExecute also hides this button on page 0.
				if (page > 0) {
					page -= 1;
					url = Fixurl + "?page=" + page;
					url += "&lang=" + sharedpreferences.getString("lang", "B");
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

		// Opens a dialog listing every page, but only once a response has given a positive total.
		pagebut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Integer.parseInt(total_sms) > 0) {

					double totalCount = Double.parseDouble(total_sms);
					double perPage = Double.parseDouble(sms_per_page);
					// Division is done in doubles so ceil can round up: 12 SMS at 5 per page gives
					// 2.4, so 3 pages, where integer division would give 2 and hide the last page.
					int pageCount = (int) Math.ceil(totalCount / perPage);

					final CharSequence[] items = new CharSequence[pageCount];
					for (int i = 0; i < pageCount; i++) {
						items[i] = "Page " + (i + 1);
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(" Go to Page ");
					// The current page is preselected; list positions are zero-based like page.
					builder.setSingleChoiceItems(items, page,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									double totalCount = Double.parseDouble(total_sms);
									double perPage = Double.parseDouble(sms_per_page);
									int pageCount = (int) Math.ceil(totalCount / perPage);
									
									// The chosen position is used directly as the page index, so
									// "Page 3" requests page=2.
									url = Fixurl + "?page=" + (item);
									url += "&lang=" + sharedpreferences.getString("lang", "B");

									page = (item);
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();

									// The label shows the choice at once; onPostExecute sets it
									// again from the response's figures.
									pagebut.setText("Page " + (item + 1) + "/"
											+ pageCount);

									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}

									// levelDialog is assigned before show() below, so it refers to
									// this dialog by the time an item can be clicked.
									levelDialog.dismiss();

								}
							});

					levelDialog = builder.create();
					levelDialog.show();
				}
			}
		});
	return rootView;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getActivity().getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Handles three menu ids, opening the search screen, the language dialog or the favourites
	 * screen; any other id goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement

		if (id == R.id.action_example) {

			Intent i = new Intent(getActivity(), Search.class);

			startActivity(i);

			return true;
		} else if (id == R.id.language) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Select Language");
			// Preselects the stored language index, or 2 ("Both") when none is stored.
			builder.setSingleChoiceItems(items, sharedpreferences.getInt(
					"id", 2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// Each choice stores both the code and the index, then refetches the current
					// page in the new language.
					SharedPreferences.Editor edt = sharedpreferences.edit();

					switch (item) {
					case 0:

						edt.putString("lang", "E");
						edt.putInt("id", 0);
						// commit writes before it returns, so the getString below already reads
						// the new code.
						edt.commit();

						Toast.makeText(getActivity(),
								"Language changed to English",
								Toast.LENGTH_LONG).show();

						// The page index is kept, so a user on page 2 who picks English gets
						// ?page=2&lang=E.
						Langurl = Fixurl + "?page=" + page;
						url = Langurl + "&lang="
								+ sharedpreferences.getString("lang", "B");

						smssList.clear();
						lv.invalidateViews();
						smsListAdapter.notifyDataSetChanged();

						if (method.isNetworkStatusAvialable()) {
							new GetSms().execute();
						} else {
							method.message("No Internet Connection");
						}

						break;

					case 1:
						edt.putInt("id", 1);
						edt.putString("lang", "H");
						edt.commit();
						Toast.makeText(getActivity(),
								"Language changed to Hindi", Toast.LENGTH_LONG)
								.show();

						Langurl = Fixurl + "?page=" + page;
						url = Langurl + "&lang="
								+ sharedpreferences.getString("lang", "B");

						smssList.clear();
						lv.invalidateViews();
						smsListAdapter.notifyDataSetChanged();

						if (method.isNetworkStatusAvialable()) {
							new GetSms().execute();
						} else {
							method.message("No Internet Connection");
						}

						break;

					case 2:
						edt.putString("lang", "B");
						edt.putInt("id", 2);
						edt.commit();

						Toast.makeText(getActivity(),
								"Language changed to Both", Toast.LENGTH_LONG)
								.show();

						Langurl = Fixurl + "?page=" + page;
						url = Langurl + "&lang="
								+ sharedpreferences.getString("lang", "B");

						smssList.clear();
						lv.invalidateViews();
						smsListAdapter.notifyDataSetChanged();

						if (method.isNetworkStatusAvialable()) {
							new GetSms().execute();
						} else {
							method.message("No Internet Connection");
						}

						break;

					// No other index is offered, so nothing is stored or fetched here.
					default:
						break;
					}

					levelDialog.dismiss();

				}
			});
			levelDialog = builder.create();
			levelDialog.show();
			return true;
		} else if (id == R.id.action_favourite) {

			Intent i = new Intent(getActivity(), FavouriteSMS.class);

			startActivity(i);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	String jsonStr = "";

	/**
	 * Loads url and refreshes the list. onPreExecute and onPostExecute run on the main thread and
	 * doInBackground runs on a worker thread.
	 */
	private class GetSms extends AsyncTask<Void, Void, Void> {

		ProgressDialog pDialog;

		JSONArray smss = null;
		// The page's rows, read off the main thread; onPostExecute puts them in smssList.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress dialog is prepared but the inline progress view is shown instead
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			rel_progress.setVisibility(View.VISIBLE);

			// None of these three buttons can start another fetch until onPostExecute makes them
			// clickable again.
			next.setClickable(false);
			previous.setClickable(false);
			pagebut.setClickable(false);

		}

		/**
		 * Reads url at run time through ServiceHandler, so the page and language are whatever the
		 * caller set before execute.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a GET request to url and getting response
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			try {
				// A null response parses nothing, so sms_per_page and total_sms keep their
				// previous values and the list stays empty. An exception part way through is only
				// logged, and rows read before it are shown.
				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// These fields are written on the worker thread and read by onPostExecute
					// after the task completes.
					sms_per_page = jsonObj.getString("limit");
					total_sms = jsonObj.getString("total_rec");

					// Getting JSON Array node
					smss = jsonObj.getJSONArray("result");

					// looping through all SMS
					for (int i = 0; i < smss.length(); i++) {
						JSONObject c = smss.getJSONObject(i);

						// content and user_name are URL-decoded, so "%20" or "+" become spaces;
						// the other fields are kept as received.
						String content = URLDecoder.decode(c
								.getString("content"));
						String id = c.getString("id");
						String liked = c.getString("liked");
						String user_id = c.getString("user_id");
						String user_name = URLDecoder.decode(c
								.getString("user_name"));
						String posted_ago = c.getString("created_at");

						// tmp hashmap for single SMS
						HashMap<String, String> adsmssHash = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						adsmssHash.put("id", id);
						// Keys must match those read in SmsListAdapter.getView; created_at is
						// stored under "posted_ago", and user_id is stored but not displayed.
						adsmssHash.put("content", content);
						adsmssHash.put("liked", liked);
						adsmssHash.put("user_id", user_id);
						adsmssHash.put("user_name", user_name);
						adsmssHash.put("posted_ago", posted_ago);

						// adding SMS to the page's rows
						rows.add(adsmssHash);

					}
				}

			} catch (Exception e) {
				// Parse or network errors are only logged; the user sees whatever rows were read
				// before the failure.
				Log.e("Error", "" + e);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();

			rel_progress.setVisibility(View.INVISIBLE);

			next.setClickable(true);
			previous.setClickable(true);
			pagebut.setClickable(true);

			// Only the main thread changes the adapter's list.
			smssList.clear();
			// The rows replace the list contents only after the fetch ends, so a failed fetch
			// leaves an empty list.
			smssList.addAll(rows);
			lv.invalidateViews();
			smsListAdapter.notifyDataSetChanged();
			
			
			// Worked example: total_rec "12" and limit "5" give ceil(2.4) = 3, so page 0 is
			// labelled "Page 1/3".
			double totalCount = Double.parseDouble(total_sms);
			double perPage = Double.parseDouble(sms_per_page);
			int pageCount = (int) Math.ceil(totalCount / perPage);

			pagebut.setText("Page " + (page + 1) + "/" + pageCount);
			
			// Next stays visible while records lie past this page. For example, with 12 SMS and a
			// limit of 5, it shows on pages 0 and 1 (5 and 10 are below 12) and hides on page 2.
			if(Double.parseDouble(total_sms) > (Double.parseDouble(sms_per_page)*(page+1))){
				next.setVisibility(View.VISIBLE);
			}else{
				next.setVisibility(View.GONE);
			}
			
			// The first page has nothing before it, so previous is hidden there.
			if(page==0){
				previous.setVisibility(View.GONE);
			}else{
				previous.setVisibility(View.VISIBLE);
			}

			// Constructed with the activity after every finished load, whether or not the fetch
			// succeeded.
			new Adscount(getActivity());

		}

	}

	/**
	 * Inflates a fresh row for each position and fills it from that row's map; the row's buttons
	 * act on text held in that row's views.
	 */
	class SmsListAdapter extends BaseAdapter {

		Context context;
		/**
		 * Reassigned on each getView call; the click handlers read maintitle and txtid instead, so
		 * each button uses its own row's values.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();

		/**
		 * Same list object as smssList, so the count and rows follow whatever GetSms has put
		 * there.
		 */
		ArrayList<HashMap<String, String>> categoryList;
		LayoutInflater inflater;

		public SmsListAdapter(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			categoryList = arraylist;

		}

		@Override
		public int getCount() {
			// After smssList.clear() and a notify, this returns 0 and the list shows no rows.
			return categoryList.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.sms_item, parent, false);

			resultp = categoryList.get(position);

			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView txtlikecount = (TextView) itemView
					.findViewById(R.id.txtlikecount);
			TextView txtagocount = (TextView) itemView
					.findViewById(R.id.txtagocount);
			final TextView maintitle = (TextView) itemView
					.findViewById(R.id.maintitle);
			final TextView txtid = (TextView) itemView
					.findViewById(R.id.txtid);

			ImageButton forward = (ImageButton) itemView
					.findViewById(R.id.forward);
			ImageButton share = (ImageButton) itemView.findViewById(R.id.share);
			ImageButton whatsapp = (ImageButton) itemView.findViewById(R.id.whatsapp);
			ImageButton copy = (ImageButton) itemView.findViewById(R.id.copy);
			ImageButton like = (ImageButton) itemView.findViewById(R.id.like);
			ImageButton favourite = (ImageButton) itemView.findViewById(R.id.favourite);

			// Set the results into TextViews
			title.setText("By " + resultp.get("user_name"));
			txtlikecount.setText(resultp.get("liked"));
			txtagocount.setText(resultp.get("posted_ago"));
			maintitle.setText(resultp.get("content"));
			// The SMS id is kept in the row view so the like and favourite handlers can read it
			// back.
			txtid.setText(resultp.get("id"));
			forward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A 50 ms vibration gives feedback; every row button does the same.
					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);

					try {
						// From API 19 the message is sent to one named messaging package. If that
						// app is absent, startActivity throws and the outer catch says so.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							Intent targetedShareIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							targetedShareIntent.setType("text/plain");
							targetedShareIntent
									.setPackage("com.google.android.apps.messaging");
							targetedShareIntent.putExtra(
									Intent.EXTRA_TEXT,
									maintitle.getText().toString());
							startActivity(targetedShareIntent);
						} else {
							try {
								Intent sendIntent = new Intent(
										Intent.ACTION_VIEW);
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								sendIntent.putExtra(
										"sms_body", 
										maintitle.getText().toString());
								sendIntent.setType("vnd.android-dir/mms-sms");
								
								context.startActivity(sendIntent);

							} catch (Exception e) {
								Toast.makeText(context, "SMS faild, please try again later!",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}catch(Exception e){
						Toast.makeText(context, "SMS faild, please try again later!",
								Toast.LENGTH_LONG).show();
					}

				}
			});

			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);

					// The chooser lets the user pick any app that accepts plain text.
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

				@Override
				public void onClick(View v) {

					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// A separate "like" store keyed by SMS id; a present key means this device has
					// already liked that SMS.
					SharedPreferences sharedpreferences = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
					
					// Example: liking SMS 17 stores key "17" with value "17", and a second click
					// on it only shows the toast.
					if (sharedpreferences.contains(txtid.getText().toString())) {
						
						Toast.makeText(getActivity(), "You have Already Liked this SMS", Toast.LENGTH_SHORT).show();
						
					} else {
						
						Toast.makeText(getActivity(), "Thanks for Liked this SMS", Toast.LENGTH_SHORT).show();
						// The like request is sent by loading the URL in an off-screen WebView
						WebView webview = new WebView(getActivity());
				        // The row's id goes into the smsid query parameter.
				        webview.loadUrl("http://textfeed.example/api/like.php?smsid=" + txtid.getText().toString());
						 
						
						// The id is recorded as soon as the load starts, without waiting for its
						// outcome.
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString(txtid.getText().toString(), txtid.getText().toString());
						editor.commit();
						
				
					}
				}
			});

			favourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);
					
					// addContact gets the SMS id and text and returns a message, which is shown as
					// given; a null result is displayed as "null" because of the string
					// concatenation.
					DatabaseHandler db = new DatabaseHandler(getActivity());
					String msg = db.addContact(txtid.getText().toString(), maintitle.getText().toString());

					Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG).show();

				}
			});

			whatsapp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);

					// Limited to one named package with setPackage, then wrapped in a chooser.
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText()
							.toString());
					shareIntent.setType("text/plain");
					shareIntent.setPackage("com.whatsapp");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(Intent.createChooser(shareIntent,
							"Share with"));
				}
			});

			copy.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View v) {

					myVib = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					myVib.vibrate(50);

					// Before API 11 the text goes through android.text.ClipboardManager.setText;
					// from API 11 it is set as a plain-text ClipData labelled "label".
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						// do your stuff for pre-honeycomb phones
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(maintitle.getText().toString());
					} else {
						// do your stuff for honey-comb and over

						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("label", maintitle.getText()
										.toString());
						clipboard.setPrimaryClip(clip);
					}

					// Shown after either branch, once the clipboard call has returned.
					Toast.makeText(context, "Copied Succesfully.",
							Toast.LENGTH_SHORT).show();

				}
			});
			return itemView;
		}

		private class getLike extends AsyncTask<Void, Void, Void> {

			ProgressDialog pDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				rel_progress.setVisibility(View.VISIBLE);

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				ServiceHandler sh = new ServiceHandler();

				// Making a GET request to url and getting response
				jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

				if (jsonStr != null) {

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Dismiss the progress dialog
				if (pDialog.isShowing())
					pDialog.dismiss();
				rel_progress.setVisibility(View.INVISIBLE);
			}

		}

	}

}
