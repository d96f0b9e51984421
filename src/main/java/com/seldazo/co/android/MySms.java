/*
 * Shows a paged list of SMS texts fetched as JSON for the user id stored in MyPref, with a banner
 * ad, next, previous and go-to-page controls, a language filter and an options menu. Each fetch
 * starts by building the url field from Fixurl, the stored user id, the zero-based page and the
 * language code kept in the SMS preferences. GetSms downloads and parses that URL on a background
 * thread, then in onPostExecute replaces smssList and recomputes the paging controls from the
 * server's limit and total_rec. SmsListAdapter draws each row from smssList and wires per-row
 * actions for sending, sharing, copying, liking and saving the text. The url, page, sms_per_page
 * and total_sms fields are shared by the click handlers, the menu dialogs and GetSms, so any
 * change of page or language must rewrite url before a new GetSms is executed.
 */
package com.seldazo.co.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class MySms extends ActionBarActivity {

	ListView lv;
	Method method;
	SmsListAdapter smsListAdapter;
	
	Vibrator myVib;
	
	SharedPreferences pref;
	SharedPreferences sharedpreferences;
	/**
	 * The same list object is handed to smsListAdapter, so clearing or refilling it and then
	 * calling notifyDataSetChanged is how the visible rows change.
	 */
	ArrayList<HashMap<String, String>> smssList;
	ImageButton next,previous;
	RelativeLayout rel_progress;
	Button pagebut;
	
	private InterstitialAd interstitial;
	/**
	 * GetSms reads this field only when its background step runs, so it fetches whatever page and
	 * language the field holds at that moment.
	 */
	private String url="http://sms-api.example/api/mysms.php?uid=";
	/**
	 * Handlers rebuild url from this prefix instead of appending to url, because url already
	 * carries a full query string after the first fetch.
	 */
	private String Fixurl="http://sms-api.example/api/mysms.php?uid=";
	private String Langurl="http://sms-api.example/api/mysms.php?uid=";
	
	String category="";
	String tagname="";
	/**
	 * Page size and record count are kept as the server's strings and parsed at each use; the
	 * defaults "5" and "0" apply until a response has been parsed.
	 */
	String sms_per_page="5";
	String total_sms="0";
	/**
	 * Zero-based page index sent in the URL; labels shown to the user use page+1.
	 */
	int page=0;
	/**
	 * Holds whichever choice dialog was created last; both the page dialog and the language dialog
	 * assign it before show, so their item callbacks dismiss the dialog they belong to.
	 */
	AlertDialog levelDialog = null;
	AdView adView;
	/**
	 * Positions 0, 1 and 2 in this array match the language codes E, H and B that the language
	 * dialog writes.
	 */
	CharSequence[] items = { " English ", " Hindi ", " Both " };
	TelephonyManager tel;
	String jsonStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sms);
		
					AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.addTestDevice("")
							.build();

				
					adView = (AdView)findViewById(R.id.adView);
				 adView.loadAd(adRequest);
									 // The banner is made visible only when an ad has actually
									 // loaded.
									 adView.setAdListener(new AdListener() {
			         				   @Override
			         					public void onAdLoaded() {
			         						super.onAdLoaded();
			         						
			         						adView.setVisibility(View.VISIBLE);
			         					}
			         					 });
		
		
				rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
				method = new Method(getApplicationContext());
				// MyPref holds the user's id, name and login status; SMS holds the chosen language
				// code under "lang" and its dialog position under "id".
				pref = getSharedPreferences("MyPref", MODE_PRIVATE);
				sharedpreferences = getSharedPreferences("SMS", Context.MODE_PRIVATE);
				pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
				
				getSupportActionBar().setTitle("My SMS");
				// The stored name is wrapped in a white font tag and parsed as HTML; with no
				// stored name the subtitle reads "Hi guest".
				getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>"+pref.getString("name", "Hi guest")+"</font>"));
				
				getSupportActionBar().setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#42B493")));
				lv = (ListView) findViewById(R.id.lv);
				next = (ImageButton) findViewById(R.id.next);
				previous = (ImageButton) findViewById(R.id.previous);
				pagebut = (Button) findViewById(R.id.pagebut);
				
				
				smssList = new ArrayList<HashMap<String, String>>();
				// The adapter is attached while the list is still empty, so the first rows appear
				// only after GetSms finishes.
				smsListAdapter = new SmsListAdapter(MySms.this, smssList);
				lv.setAdapter(smsListAdapter);
				
				
				
   
        // The first request always asks for page 0; for example, a stored id of 42 and no stored
        // language give Fixurl + "42&page=0&lang=B".
        url+=pref.getString("id", "id")+"&page="+0+"&lang="+sharedpreferences.getString("lang", "B");
        
        Langurl=url;

	       // A fetch starts only when Method reports a network connection; otherwise a message is
	       // shown and the list stays empty.
	       if (method.isNetworkStatusAvialable()) {
				new GetSms().execute();
	       } else {
				method.message("No Internet Connection");
	       }
	       
	       next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// More records exist when total_sms exceeds the rows already covered; with total
				// 12 and limit 5, page 0 checks 12 > 5 and page 1 checks 12 > 10, both true, while
				// page 2 checks 12 > 15 and hides Next. Both values must be integer strings, since
				// Integer.parseInt throws otherwise.
				if(Integer.parseInt(total_sms)>(Integer.parseInt(sms_per_page)*(page+1)))
		        {  
		        page++;
		        
		        url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
		 	        	     
		    	   // The old rows are cleared first so they are not shown while the next page
		    	   // loads.
		    	   smssList.clear();
		    			lv.invalidateViews();
		    			smsListAdapter.notifyDataSetChanged();

		    			  
		    			 		    	 if (method.isNetworkStatusAvialable()) {
		    			 		    		new GetSms().execute();
		    					       		} else {
		    					       			method.message("No Internet Connection");
		    					       		}
		      	     
		      	}
		        else
		        {
		        	  next.setVisibility(View.GONE);
		      }	
			}
		});
	       
	       previous.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing happens on the first page, so page cannot go below zero.
					if(page>0)
			        {  
						page--;
					    
					    url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
					  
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
				
				@Override
				public void onClick(View v) {
					
					// No dialog opens when the server reported zero records, which also avoids
					// building an empty choice list.
					if(Integer.parseInt(total_sms)>0)
			        {   int pageCount=(int) Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));
			             CharSequence[] pageTitles= new CharSequence[pageCount];
			               for(int i=0;i<pageCount;i++)
			               pageTitles[i]="Page "+(i+1);
			        	AlertDialog.Builder builder = new AlertDialog.Builder(MySms.this);
						builder.setTitle(" Go to Page ");
						// The current zero-based page is pre-selected, matching the zero-based
						// index of the chosen item.
						builder.setSingleChoiceItems(pageTitles, page,new DialogInterface.OnClickListener() {
							     public void onClick(DialogInterface dialog, int item) {
										int pageCount=(int) Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));
                     
									   // The chosen item index is used directly as the zero-based
									   // page number, and page is set to the same value.
									   url=Fixurl+pref.getString("id", "id")+"&page="+(item)+"&lang="+sharedpreferences.getString("lang", "B");
                                        page=(item);
									   Log.e("url", url+"");
			  	 
									   smssList.clear();
									   lv.invalidateViews();
									   smsListAdapter.notifyDataSetChanged();
				
									   // The label is updated at once; onPostExecute sets it again
									   // from the counts the server returns.
									   pagebut.setText("Page "+(item+1)+"/"+pageCount);
				  
									   if (method.isNetworkStatusAvialable()) {
							 
									   new GetSms().execute();
								       }
									   else {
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
	
	/**
	 * Back navigation is left entirely to the default behaviour.
	 */
	public void onBackPressed() {
		
			super.onBackPressed();
			
		
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// A "successful" status in MyPref selects the login menu resource; any other value, or
		// none, selects the main menu, and onOptionsItemSelected checks the same status to decide
		// which ids to handle.
		if(pref.getString("status","fail").equals("successful"))
		{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		}
		else
		{
			
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		

		// The home and search items are handled the same way whatever the login status.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		
		else 	if (id == R.id.action_example) {
			Intent i=new Intent(getApplicationContext(),Search.class);
				startActivity(i);
				return true;
		}
		else
		{	
		
		if(pref.getString("status","fail").equals("successful"))
		{
			if (id == R.id.language) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select Language");
				// The stored dialog position pre-selects the current language; with nothing
				// stored, position 2 ("Both") is checked.
				builder.setSingleChoiceItems(items, sharedpreferences.getInt("id", 2),new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int item) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
								// Each case writes both the code and the position with commit, so
								// the next fetch and the next dialog see the new choice at once.
								switch (item) {

								case 0:
									editor.putString("lang", "E");
									editor.putInt("id", 0);
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
					      	    	smssList.clear();
					     			lv.invalidateViews();
					     			smsListAdapter.notifyDataSetChanged();
							     	
							     	
									// The current page is kept and only the language changes, so
									// the same page number is requested in the new language.
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									
									
							     	
									Log.d("SmsUrl", url);
									break;
									
								case 1: 
									editor.putInt("id",1);
									editor.putString("lang", "H");
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
									
									
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
							  		} else {
										method.message("No Internet Connection");
									}
									Log.d("SmsUrl", url);
									break;
									
								case 2:
									editor.putString("lang", "B");
									editor.putInt("id", 2);
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
									
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									Log.d("SmsUrl", url);
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									
								}
								// Runs after any of the three cases, closing the language dialog
								// that levelDialog holds.
								levelDialog.dismiss();
							}
						});
				levelDialog = builder.create();
				levelDialog.show();
		return true;
		 }
		else if (id == R.id.action_favourite) {
			Intent i=new Intent(getApplicationContext(),FavouriteSMS.class);
			startActivity(i);
			return true;
	       }
		else if (id == R.id.action_add_sms) {
				Intent i=new Intent(getApplicationContext(),AddSMS.class);
				startActivity(i);
				return true;
		}
		else if (id == R.id.action_my_sms) {
				Intent i=new Intent(getApplicationContext(),MySms.class);
					startActivity(i);
					return true;		
				}
		else if(id == R.id.action_edit_profile){
				Intent i=new Intent(getApplicationContext(),Editprofile.class);
				startActivity(i);
				return true;
			}

			else if (id == R.id.action_logout) {
				
				// Clearing MyPref removes the status, id and name together, so this screen's next
				// menu is built from the main menu resource.
				SharedPreferences.Editor editor = pref.edit();
				
				editor.clear();
				editor.commit();
				
				// This activity is not finished here, so it stays on the back stack behind
				// MainActivity.
				Intent inhome=new Intent(getApplicationContext(),MainActivity.class);
				startActivity(inhome);
				return true;
			}
			
			else if (id == R.id.action_rate_app) {
				                       // Opens this app's store listing through a market URI.
				                       Intent intent = new Intent(Intent.ACTION_VIEW);
				                       intent.setData(Uri
				                                       .parse("market://details?id=com.seldazo.co.android"));
				                       startActivity(intent);

				return true;
			}
			else if (id == R.id.action_share_app) {
				// Sends a plain-text invitation straight to whatever app handles ACTION_SEND,
				// without a chooser title.
				Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);

								intent.putExtra(
										Intent.EXTRA_TEXT,
										"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
								intent.setType("text/plain");
								startActivity(intent);
				return true;
			}	
			
			
			
			
		}
		else 	
		{
			// Guests get the same language dialog as logged-in users; the login item takes the
			// place of the add, my SMS, edit profile and logout items.
			if (id == R.id.language) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select Language");
				builder.setSingleChoiceItems(items, sharedpreferences.getInt("id", 2),new DialogInterface.OnClickListener() {
					     public void onClick(DialogInterface dialog, int item) {
                            SharedPreferences.Editor editor = sharedpreferences.edit();
								switch (item) {

								case 0:
									editor.putString("lang", "E");
									editor.putInt("id", 0);
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
					      	    	smssList.clear();
					     			lv.invalidateViews();
					     			smsListAdapter.notifyDataSetChanged();
							     	
							     	
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									
									
							     	
									Log.d("SmsUrl", url);
									break;
									
								case 1: 
									editor.putInt("id",1);
									editor.putString("lang", "H");
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
									
									
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
							  		} else {
										method.message("No Internet Connection");
									}
									Log.d("SmsUrl", url);
									break;
									
								case 2:
									editor.putString("lang", "B");
									editor.putInt("id", 2);
									editor.commit();
									Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
									smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
									
									url=Fixurl+pref.getString("id", "id")+"&page="+page+"&lang="+sharedpreferences.getString("lang", "B");
									Log.d("SmsUrl", url);
									if (method.isNetworkStatusAvialable()) {
										new GetSms().execute();
									} else {
										method.message("No Internet Connection");
									}
									
								}
								levelDialog.dismiss();
							}
						});
				levelDialog = builder.create();
					levelDialog.show();
				return true;
			    }
			else if (id == R.id.action_favourite) {
					Intent i=new Intent(getApplicationContext(),FavouriteSMS.class);
					startActivity(i);
					return true;
			    }
			else if (id == R.id.login) {
						Intent i=new Intent(getApplicationContext(),Login.class);
						startActivity(i);
						return true;
				    }
			
			else if (id == R.id.action_rate_app) {
			                       Intent intent = new Intent(Intent.ACTION_VIEW);
			                       intent.setData(Uri
			                                       .parse("market://details?id=com.seldazo.co.android"));
			                       startActivity(intent);
		
						return true;
					}
				else if (id == R.id.action_share_app) {
							Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SEND);
	
									intent.putExtra(
											Intent.EXTRA_TEXT,
											"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
									intent.setType("text/plain");
									startActivity(intent);
							return true;
						}
	
			}
		}
		// Any id not matched above, for either login state, falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Loads one page of texts; execute it only after url has been rebuilt for the wanted page and
	 * language.
	 */
	private class GetSms extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		JSONArray smss = null;
		// The page's rows, read off the main thread; onPostExecute puts them in smssList.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MySms.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
				// The progress overlay is shown and the paging buttons are blocked until
				// onPostExecute restores them, which stops a second tap starting an overlapping
				// fetch from these buttons.
				rel_progress.setVisibility(View.VISIBLE);
				next.setClickable(false);
				previous.setClickable(false);
		pagebut.setClickable(false);
		
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread, so it touches no views; it only fills rows and updates
			// the two count fields.
			ServiceHandler sh = new ServiceHandler();
			Log.d("URL", url);
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			Log.d("URL", "" + jsonStr);
		   try{
			   // A null response leaves rows empty and the counts unchanged, so onPostExecute
			   // shows an empty page with the previous totals.
			   if (jsonStr != null) {
				   
					JSONObject jsonObj = new JSONObject(jsonStr);
                   // "limit" is the server's page size and "total_rec" the record count across all
                   // pages; both feed the paging arithmetic.
                   sms_per_page=(jsonObj.getString("limit"));
                   total_sms=(jsonObj.getString("total_rec"));
                   
				   smss = jsonObj.getJSONArray("result");
				 
				// looping through all SMS
					for (int i = 0; i < smss.length(); i++) {
						JSONObject c = smss.getJSONObject(i);
	                 
						// The content and user name arrive URL-encoded, so percent escapes are
						// decoded and plus signs become spaces.
						String content = URLDecoder.decode(c.getString("content"));
						String id = c.getString("id");
						String liked = c.getString("liked");
						String user_id = c.getString("user_id");
						String user_name = URLDecoder.decode(c.getString("user_name"));
						String posted_ago = c.getString("created_at");
						
						// These keys are exactly the ones getView reads, with created_at stored
						// under "posted_ago".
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
		   	
		   }	catch (Exception e) {
			   // A parse failure is only logged; rows added before the failing entry are still
			   // shown by onPostExecute.
			   Log.e("Error", e + "");
		   }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
		

			// Restores the controls blocked in onPreExecute before the paging state is recomputed.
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
		
	  		// The label is recomputed from the server's totals; total 12 and limit 5 on page 1
	  		// give "Page 2/3".
	  		int pageCount=(int) Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));
            pagebut.setText("Page "+(page+1)+"/"+pageCount);

	  		// Uses the same test as the Next handler, so Next is visible exactly when a later page
	  		// exists; on the last page it is hidden.
	  		if(Double.parseDouble(total_sms)>(Double.parseDouble(sms_per_page)*(page+1)))
	          {  
	  	        next.setVisibility(View.VISIBLE);
	  	      
	        }
	        else
	        next.setVisibility(View.GONE);	
	  		
	  		
	  		// Previous is hidden only on the first page.
	  		if(page==0)
	  			previous.setVisibility(View.GONE);
	  	    else
	  	    previous.setVisibility(View.VISIBLE);
	  		
	  		// The check is an exact string match on "0", as the count string came from the server.
	  		if(total_sms.equals("0"))
			    { Toast.makeText(getApplicationContext(), "No record found", Toast.LENGTH_LONG).show();
			    
			    }
			    
	  		// An Adscount is constructed with the application context after every completed fetch,
	  		// whatever its outcome.
	  		new Adscount(getApplicationContext());
    
		}

	}
	
	/**
	 * Renders rows straight from the list passed to the constructor; it keeps no copy, so changes
	 * to smssList show after notifyDataSetChanged.
	 */
	class SmsListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> categoryList;
		/**
		 * This field is overwritten by each getView call, so the click listeners read the row's
		 * own TextViews instead of it.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();
		Context context;

		public SmsListAdapter(Context con,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = con;
			this.categoryList = arraylist;
			
		}

		@Override
		public int getCount() {
			return categoryList.size();
		}

		/**
		 * Row data is reached only through getView; lookups through getItem return null and
		 * getItemId returns 0.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call and convertView is not reused.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.sms_item, parent, false);
			resultp = categoryList.get(position);
			
			
			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView txtlikecount = (TextView) itemView.findViewById(R.id.txtlikecount);
			TextView txtagocount = (TextView) itemView.findViewById(R.id.txtagocount);
			// These views are final so the listeners below can read the text and id of the row
			// they were created for.
			final TextView maintitle = (TextView) itemView.findViewById(R.id.maintitle);
			final TextView txtid = (TextView) itemView.findViewById(R.id.txtid);
			
			ImageButton forward = (ImageButton) itemView.findViewById(R.id.forward);
			ImageButton share = (ImageButton) itemView.findViewById(R.id.share);
			ImageButton whatsapp = (ImageButton) itemView.findViewById(R.id.whatsapp);
			ImageButton copy = (ImageButton) itemView.findViewById(R.id.copy);
			ImageButton like = (ImageButton) itemView.findViewById(R.id.like);
			ImageButton favourite = (ImageButton) itemView.findViewById(R.id.favourite);
			
			title.setText("By "+resultp.get("user_name"));
			txtlikecount.setText(resultp.get("liked"));
			txtagocount.setText(resultp.get("posted_ago"));
			maintitle.setText(resultp.get("content"));
		    txtid.setText(resultp.get("id"));
		    
		
	
			forward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every row action gives a 50 ms vibration before doing its work.
					myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					   myVib.vibrate(50);
					// From KitKat on, the text goes as ACTION_SEND to one fixed messaging package,
					// and a missing package is caught and reported by toast; older versions open
					// the SMS composer through ACTION_VIEW with an sms_body extra.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						try {
						 Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
						    targetedShareIntent.setType("text/plain");
						       targetedShareIntent.setPackage("com.google.android.apps.messaging");

						    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, maintitle.getText().toString());
						    
						    startActivity(targetedShareIntent);
						} catch (Exception e) {
							Toast.makeText(SmsListAdapter.this.context, "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
						}
						     } else {

					            try {
					                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					                sendIntent.putExtra("sms_body", maintitle.getText().toString()); 
					                sendIntent.setType("vnd.android-dir/mms-sms");
					                context.startActivity(sendIntent);
					            } catch (Exception e) {
					                Toast.makeText(SmsListAdapter.this.context, "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
					                e.printStackTrace();
					            }
					        }
				}
			});
			
			
			// Shares the text through a system chooser, so the user picks any app that accepts
			// plain text.
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					   myVib.vibrate(50);
					Intent sendIntent = new Intent();
					  sendIntent.setAction(Intent.ACTION_SEND);
					  sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					  sendIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
					  sendIntent.setType("text/plain");
					  context.startActivity(Intent.createChooser(sendIntent, "Share via"));
				}
			});
			
			
            like.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					   myVib.vibrate(50);
					   
					   // The "like" preferences store one key per liked SMS id, which is how
					   // repeat taps on the same SMS are recognised.
					   SharedPreferences sharedpreferences = getSharedPreferences("like", Context.MODE_PRIVATE);
					   
					   if(sharedpreferences.contains(txtid.getText().toString()))
						   Toast.makeText(getApplicationContext(), "You have Already Liked this SMS", Toast.LENGTH_SHORT).show();
					   
					   else
					   {
					   Toast.makeText(getApplicationContext(), "Thanks for Liked this SMS", Toast.LENGTH_SHORT).show();
					   
					   // Loading the like URL in a WebView that is never placed in a layout sends
					   // the request without showing anything.
					   WebView webview = new WebView(getApplicationContext());
			           webview.loadUrl("http://sms-api.example/api/like.php?smsid="+txtid.getText().toString());
			           
					   SharedPreferences.Editor editor = sharedpreferences.edit();

					   editor.putString(txtid.getText().toString(),txtid.getText().toString());
					   editor.commit();
					   }
					
				}
			});
            
            favourite.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					   myVib.vibrate(50);
					   
        			    // addContact returns a status string, which is shown to the user
        			    // unchanged.
        			    DatabaseHandler db = new DatabaseHandler(MySms.this);
        			    String status= db.addContact(txtid.getText().toString(),maintitle.getText().toString());
        			    Toast.makeText(getApplicationContext(), status+"", Toast.LENGTH_LONG).show();
        			    
        		}
        	});

			 whatsapp.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						   myVib.vibrate(50);
						   
						   // The chooser is limited to the single package set on the intent.
						   Intent shareIntent = new Intent();
						    shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, "Share with"));
	
					}
			 });
		
			 
			 copy.setOnClickListener(new View.OnClickListener() {
			
				 
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(View v) {
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						   myVib.vibrate(50);
						   // Before Honeycomb the older text clipboard takes a plain string; later
						   // versions need a ClipData, here labelled "label".
						   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					            clipboard.setText(maintitle.getText().toString());
					        } else {
					            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					            android.content.ClipData clip = android.content.ClipData.newPlainText("label", maintitle.getText().toString());
					            clipboard.setPrimaryClip(clip);
					        }
					        Toast.makeText(context, "Copied Succesfully.", Toast.LENGTH_SHORT).show();
					
					}
				});
			 
			 return itemView;
		}
		
		
			/**
			 * Shows the progress overlay, calls url and stores the reply in the activity's jsonStr
			 * field, then hides the overlay.
			 */
			private class getLike extends AsyncTask<Void, Void, Void>{


		    	ProgressDialog pDialog;

		    	@Override
		    	protected void onPreExecute() {
		                super.onPreExecute();
		                pDialog = new ProgressDialog(MySms.this);
		                pDialog.setMessage("Please wait...");
		                pDialog.setCancelable(false);
		    			rel_progress.setVisibility(View.VISIBLE);
	
		    	}

		    	/**
		    	 * The reply is assigned to the activity's jsonStr field rather than to a local
		    	 * variable.
		    	 */
		    	@Override
		    	protected Void doInBackground(Void... arg0) {
		    		// Creating service handler class instance
		    		ServiceHandler sh = new ServiceHandler();

		    		// Making a request to url and getting response
		    		jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
		    		Log.e("LikeUrl", url);
		    	   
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

		    	
		    		// Hides the overlay that onPreExecute made visible.
		    		rel_progress.setVisibility(View.INVISIBLE);
	
	        }
			}
	}


}
