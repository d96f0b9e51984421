/*
 * Lists the messages saved in the local favourites database and offers per-message actions: send
 * as SMS, share, delete, share to one specific app, and copy. onCreate reads every row from
 * DatabaseHandler.getAllContacts into SmsList as maps holding the text under sms and the row id
 * under id, then hands the list to FavouriteAdapter. Each row built by getView wires its own
 * buttons to the text and id shown in that row. Deleting removes the database row and restarts
 * this activity, so the list is rebuilt from the database in onCreate rather than edited in place.
 */
package com.seldazo.co.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteSMS extends ActionBarActivity {
	DatabaseHandler db;
	ListView lv;
	ArrayList<HashMap<String, String>> SmsList;
	SharedPreferences pref;
	FavouriteAdapter favouriteAdapter;
	Vibrator myVib;
	AdView adView;
	private InterstitialAd interstitial;
	private long lastPressedTime;
	private static final int PERIOD = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite_sms);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("")
				.build();
		adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});

		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);

		SmsList = new ArrayList<HashMap<String, String>>();
		lv = (ListView) findViewById(R.id.lv);

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#42B493")));
		getSupportActionBar().setTitle("Favourite Sms");
		getSupportActionBar().setSubtitle(
				Html.fromHtml("<font color='#FFFFFF'>"
						+ pref.getString("name", "Hi guest") + "</font>"));
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		db = new DatabaseHandler(this);
		// Column 0 is read as the row id and column 1 as the message text.
		Cursor cursor = db.getAllContacts();
		int rows = cursor.getCount();
		// An empty table only shows a toast; the adapter is still set, with an empty list.
		if (rows == 0) {
			Toast.makeText(getApplicationContext(), "No Favourite SMS",
					Toast.LENGTH_SHORT).show();
		}
		// moveToFirst returns false on an empty cursor, so the do-while body never runs. When it
		// returns true the cursor already sits on the first row, which is why the loop tests
		// moveToNext at the end.
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("sms", cursor.getString(1));
				hashMap.put("id", cursor.getString(0));
				SmsList.add(hashMap);
			} while (cursor.moveToNext());

		}
		// The cursor can be closed here because the maps already hold the strings read from it.
		cursor.close();

		favouriteAdapter = new FavouriteAdapter();
		lv.setAdapter(favouriteAdapter);

	}

	@Override
	public void onBackPressed() {
		FavouriteSMS.this.finish();
		
		lv.invalidateViews();
		favouriteAdapter.notifyDataSetChanged();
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
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:

			// The home button runs the same back handling and then finishes the activity.
			onBackPressed();
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	/**
	 * Rows come straight from SmsList by position. getItem and getItemId return null and 0 rather
	 * than row data, so each row carries its database id in the txtid view instead.
	 */
	class FavouriteAdapter extends BaseAdapter {

		LayoutInflater inflater;

		@Override
		public int getCount() {
			return SmsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HashMap<String, String> hashMapMain = SmsList.get(position);
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row view is inflated on each call and convertView is not reused, so every row
			// gets fresh listeners bound to its own text and id.
			View itemView = inflater.inflate(R.layout.item_favourite, parent,
					false);

			TextView maintitle = (TextView) itemView
					.findViewById(R.id.maintitle);

			maintitle.setText(hashMapMain.get("sms"));

			// Declared final so the delete listener can read the id shown in this row.
			final TextView id = (TextView) itemView.findViewById(R.id.txtid);
			id.setText(hashMapMain.get("id"));

			ImageButton forward = (ImageButton) itemView
					.findViewById(R.id.forward);

			ImageButton share = (ImageButton) itemView.findViewById(R.id.share);

			ImageButton delete = (ImageButton) itemView
					.findViewById(R.id.delete);
			ImageButton whatsapp = (ImageButton) itemView
					.findViewById(R.id.whatsapp);
			ImageButton copy = (ImageButton) itemView.findViewById(R.id.copy);
			forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);

					// From KitKat on, the send intent is limited to one messaging package via
					// setPackage; if that package is absent, startActivity throws and the catch
					// shows the failure toast. Older versions open the messaging composer with an
					// ACTION_VIEW intent carrying the text in sms_body.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						try {
							Intent targetedShareIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							targetedShareIntent.setType("text/plain");
							targetedShareIntent
									.setPackage("com.google.android.apps.messaging");
							targetedShareIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											maintitle.getText()
													.toString());
							startActivity(targetedShareIntent);

						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"SMS faild, please try again later!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						try {

							Intent sendIntent = new Intent(
									Intent.ACTION_VIEW);
							sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							sendIntent
									.putExtra(
											"sms_body",
											maintitle.getText()
													.toString());
							sendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(sendIntent);
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									"SMS faild, please try again later!",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

				}
			});
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// Offers a chooser of every app that accepts text/plain, with the message as
					// EXTRA_TEXT.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							maintitle.getText().toString());
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, "Share via"));

				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					// The id string read back from this row selects the database row to remove.
					db.deleteContact("" + id.getText());

					Intent i = new Intent(getApplicationContext(),
							FavouriteSMS.class);

					// Starting a fresh FavouriteSMS and finishing this one reloads the list from
					// the database in onCreate. overridePendingTransition(0, 0) suppresses the
					// switch animation, so the reload looks like an in-place update.
					startActivity(i);
					finish();

					overridePendingTransition(0, 0);

					Toast.makeText(getApplicationContext(),
							"Message Is Succesfully Removed From Favourite.",
							Toast.LENGTH_SHORT).show();

				}
			});
			whatsapp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							maintitle.getText().toString());
					shareIntent.setType("text/plain");
					// setPackage limits the chooser's targets to that one package.
					shareIntent.setPackage("com.whatsapp");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Intent share = Intent.createChooser(shareIntent,
							"Share with");
					startActivity(share);

				}
			});
			copy.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {

					myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					myVib.vibrate(50);

					// Before Honeycomb only the text-based ClipboardManager exists, so it is used
					// there. Later versions store a plain-text ClipData, labelled label, as the
					// primary clip.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						clipboard.setText(maintitle.getText().toString());
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData
								.newPlainText("label",
										maintitle.getText().toString());
						clipboard.setPrimaryClip(clip);
					}

					Toast.makeText(getApplicationContext(),
							"Copied Succesfully.", Toast.LENGTH_SHORT).show();

				}
			});

			return itemView;
		}
	}
}
