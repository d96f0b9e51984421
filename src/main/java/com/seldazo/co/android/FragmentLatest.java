/*
 * Shows SMS texts one page at a time from a paged JSON endpoint, with next, previous and
 * go-to-page controls and a language choice kept in the "SMS" preferences. Every navigation path
 * follows the same order: rebuild the url field from Fixurl with a page number and the stored lang
 * code, clear the shared list, then start GetSms. GetSms reads url on a background thread and
 * takes the page size and total count from the response. It then hands the rows back to smssList
 * on the main thread. Each row offers send, share, WhatsApp, copy, like and favourite actions.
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

public class FragmentLatest extends Fragment {
	SmsListAdapter smsListAdapter;
	AdView adView;

	ListView lv;
	ImageButton next,previous;
	Button pagebut;
	 private InterstitialAd interstitial;

	SharedPreferences pref;

	/**
	 * The helper used here only for its network check and its message call, which every fetch path
	 * goes through before starting GetSms.
	 */
	Method method;

	Vibrator myVib;

	RelativeLayout rel_progress;
	 
	TelephonyManager tel;

	
	 /**
	  * Opened on the "SMS" file, which holds "lang" (E, H or B) and "id" (0 to 2, the index into
	  * items for the same choice); both are written together by the language dialog.
	  */
	 SharedPreferences sharedpreferences;
	 
	/**
	 * The same list object is handed to smsListAdapter, which keeps the reference, so it is only
	 * ever changed in place with clear and addAll; assigning a new list here would leave the
	 * ListView showing the old one.
	 */
	ArrayList<HashMap<String, String>> smssList;
	// url to make request
	private String url ="http://lovelysms.example/api/latestsms.php";
	/**
	 * Fixurl is never reassigned and is the base every page request is rebuilt from, while url
	 * holds the full request GetSms will read next.
	 */
	private String Fixurl = "http://lovelysms.example/api/latestsms.php";
	private String Langurl = "http://lovelysms.example/api/latestsms.php";
	
	String category = "";
	String tagname = "";
	/**
	 * Both counts are kept as the strings the server sends in "limit" and "total_rec" and are
	 * parsed each time they are used. Starting at "5" and "0" means the next check, 0 > 5 × 1,
	 * fails until the first response arrives.
	 */
	String sms_per_page = "5";
	String total_sms = "0";
	/**
	 * Zero-based; sent as-is in the page query parameter and shown to the user plus one.
	 */
	int page = 0;
	
	/**
	 * Holds whichever dialog the page picker or language menu created last, so that dialog's item
	 * listener can dismiss it.
	 */
	AlertDialog levelDialog=null;
	
	/**
	 * The index order matches the stored "id" and the language switch cases: 0 is E, 1 is H, 2 is
	 * B.
	 */
	CharSequence[] items = { " English " , " Hindi "," Both " };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragement_latest,
				container, false);
		
		

		    
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();

			adView = (AdView) rootView.findViewById(R.id.adView);
		    adView.loadAd(adRequest);
		    // The ad view becomes visible only after an ad has actually loaded.
		    adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                   super.onAdLoaded();
                   adView.setVisibility(View.VISIBLE);
          
       

                        }

             });

		
		rel_progress = (RelativeLayout) rootView.findViewById(R.id.rel_progress);
		method = new Method(getActivity());

		pref = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		 sharedpreferences = getActivity().getSharedPreferences("SMS", Context.MODE_PRIVATE);

		
		

	
		
	
		
		lv = (ListView) rootView.findViewById(R.id.lv);
		

		next = (ImageButton) rootView.findViewById(R.id.next);
		previous = (ImageButton) rootView.findViewById(R.id.previous);
		pagebut = (Button) rootView.findViewById(R.id.pagebut);
		smssList = new ArrayList<HashMap<String, String>>();
		smsListAdapter = new SmsListAdapter(getActivity(), smssList);
		lv.setAdapter(smsListAdapter);

		 // The first request always asks for page 0, with lang defaulting to "B" when no choice is
		 // stored, for example "...latestsms.php?page=0&lang=B".
		 url = url+"?page=0";
		 url =  url +"&lang="+sharedpreferences.getString("lang", "B");
		 
		 Langurl = url;
			// Without a connection only the message appears; the list stays empty and the paging
			// controls keep their layout state until a later fetch succeeds.
			if (method.isNetworkStatusAvialable()) {
				new GetSms().execute();
			} else {
				
				method.message("No Internet Connection");
			}
			
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page is zero-based, and sms_per_page × (page+1) is the count of records up to
				// this page's end. The URL is rebuilt from Fixurl each time so query parameters
				// never pile up.
				if(Integer.parseInt(total_sms) > (Integer.parseInt(sms_per_page)*(page+1))){
					page++;
					url = Fixurl+"?page="+page;
					url =  url +"&lang="+sharedpreferences.getString("lang", "B");
					

					    // Cleared before fetching, so the old page's rows go at once.
					    smssList.clear();
						lv.invalidateViews();
						smsListAdapter.notifyDataSetChanged();
						
					// check for Internet status
						if (method.isNetworkStatusAvialable()) {
							// Internet Connection is Present
							// make HTTP requests
							new GetSms().execute();
						} else {
							// Internet connection is not present
							// Ask user to connect to Internet
							method.message("No Internet Connection");
						}
						
					
					
				}else{
					// Reached when no records lie past this page. For example, with total 12, 5
					// per page and page 2: 12 > 5 × 3 is false, so next hides.
					next.setVisibility(View.GONE);
				}
			}
		});

		
        previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on page 0; onPostExecute also hides this button there.
				if(page > 0){
					page--;
					url = Fixurl+"?page="+page;
					url =  url +"&lang="+sharedpreferences.getString("lang", "B");
					    smssList.clear();
						lv.invalidateViews();
						smsListAdapter.notifyDataSetChanged();
					
						if (method.isNetworkStatusAvialable()) {
							new GetSms().execute();
						} else {
							// Internet connection is not present
							// Ask user to connect to Internet
							method.message("No Internet Connection");
						}

					
				}
			}
		});

		
		
        pagebut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(total_sms) > 0){
					// Parsed as doubles so the division keeps its fraction before ceil. For
					// example, 12 records at 5 per page gives ceil(2.4) = 3, so the titles are
					// "Page 1" to "Page 3".
					int pageCount = (int)Math.ceil((Double.parseDouble(total_sms) / Double.parseDouble(sms_per_page)));
					  CharSequence[] pageTitles = new CharSequence[pageCount];
					  for (int i = 0; i < pageCount; i++) {
						    pageTitles[i] = "Page "+(i+1);
						}
					  
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					 
					builder.setTitle(" Go to Page ");
					// The current page is preselected, and the zero-based index of the chosen item
					// becomes page directly.
					builder.setSingleChoiceItems(pageTitles, page, new DialogInterface.OnClickListener() {
					  
					    @Override
					    public void onClick(DialogInterface dialog, int item) {
					    	
					    	int pageCount = (int)Math.ceil((Double.parseDouble(total_sms) / Double.parseDouble(sms_per_page)));
					    	url = Fixurl+"?page="+item;
							url =  url +"&lang="+sharedpreferences.getString("lang", "B");
							
								page = item;
								smssList.clear();
								lv.invalidateViews();
								smsListAdapter.notifyDataSetChanged();
								
								// The label is set at once from the old counts; onPostExecute
								// writes it again with the counts from the new response.
								pagebut.setText("Page "+(item+1) +"/"+pageCount);
								
								if (method.isNetworkStatusAvialable()) {
									new GetSms().execute();
								} else {
									// Internet connection is not present
									// Ask user to connect to Internet
									method.message("No Internet Connection");
								}
								
					    	
					     // Works because levelDialog is assigned this builder's dialog right after
					     // create, before it is shown.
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

	
	/**
	 * Fills the menu from R.menu.main through the activity's inflater.
	 */
	public boolean onCreateOptionsMenu(Menu menu) { 
		getActivity().getMenuInflater().inflate(R.menu.main, menu); 
		return true; 
	}  
	
	/**
	 * Search and favourites open their own activities; the language item opens a single-choice
	 * dialog that refetches the current page.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_example:
            	
            	Intent i = new Intent( getActivity(), Search.class);
				startActivity(i);
            	
            	
                return true;
            case R.id.language:
            	
            	
            	
            	
            	  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				  builder.setTitle("Select Language");
				  // The stored "id" preselects the current choice, defaulting to 2 (Both) to match
				  // the "B" default used in every URL.
				  builder.setSingleChoiceItems(items, sharedpreferences.getInt("id", 2), new DialogInterface.OnClickListener() {
				  
				    @Override
				    public void onClick(DialogInterface dialog, int item) {
				    	
				    	SharedPreferences.Editor editor = sharedpreferences.edit();
				        switch(item)
				        {
				        case 0:
				        	editor.putString("lang","E");
				        	editor.putInt("id",0);
				        	 editor.commit(); 
				        	 Toast.makeText(getActivity(), "Language changed to English" ,Toast.LENGTH_LONG).show();
				        	 
				        	 // The current page number is kept and only the language changes.
				        	 // commit writes synchronously, so the next getString already sees the
				        	 // new code. For example, on page 3, picking Hindi requests
				        	 // "?page=3&lang=H", and onPostExecute then recomputes the page count
				        	 // for that language.
				        	 Langurl = Fixurl+"?page="+page;
				        	   url =  Langurl+"&lang="+sharedpreferences.getString("lang", "B");
								
								 
								    smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
								// check for Internet status
									if (method.isNetworkStatusAvialable()) {
										// Internet Connection is Present
										// make HTTP requests
										new GetSms().execute();
									} else {
										// Internet connection is not present
										// Ask user to connect to Internet
										method.message("No Internet Connection");
									}
				        	 
				            break;
				        case 1:
				        	 editor.putInt("id",1);
				        	editor.putString("lang","H");
				        	editor.commit(); 
				        	Toast.makeText(getActivity(), "Language changed to Hindi" ,Toast.LENGTH_LONG).show();
				        	 Langurl = Fixurl+"?page="+page;
				        	   url =  Langurl+"&lang="+sharedpreferences.getString("lang", "B");
								
								 
								    smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
								// check for Internet status
									if (method.isNetworkStatusAvialable()) {
										// Internet Connection is Present
										// make HTTP requests
										new GetSms().execute();
									} else {
										// Internet connection is not present
										// Ask user to connect to Internet
										method.message("No Internet Connection");
									}
				        	 
				            break;
				        case 2:
				        	editor.putString("lang","B");
				        	 editor.putInt("id",2);
				        	 editor.commit(); 
				        	 
				        	 Toast.makeText(getActivity(), "Language changed to Both" ,Toast.LENGTH_LONG).show();
				        	 	

				        	 
				        	 Langurl = Fixurl+"?page="+page;
				        	   url =  Langurl+"&lang="+sharedpreferences.getString("lang", "B");
								
								 
								    smssList.clear();
									lv.invalidateViews();
									smsListAdapter.notifyDataSetChanged();
									
								// check for Internet status
									if (method.isNetworkStatusAvialable()) {
										// Internet Connection is Present
										// make HTTP requests
										new GetSms().execute();
									} else {
										// Internet connection is not present
										// Ask user to connect to Internet
										method.message("No Internet Connection");
									}
				            break;
				        } 
				     // Each of the three choices ends here, after its own fetch has been started.
				     levelDialog.dismiss();
				    }

				});
				  levelDialog = builder.create();
				
				  levelDialog.show(); 
            
                return true;
            case R.id.action_favourite:
            	
            	  Intent i2 = new Intent( getActivity(), FavouriteSMS.class);
  				   startActivity(i2);
            	
            	
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	/**
	 * Loads one page in three steps. onPreExecute runs on the main thread and locks the paging
	 * controls. doInBackground fetches and parses the page off the main thread. onPostExecute
	 * swaps the rows into the adapter's list and sets the controls from the new counts.
	 */
	private class GetSms extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		JSONArray smss = null;
		// The page's rows, read off the main thread; onPostExecute puts them in smssList.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Preparing progress dialog
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				// rel_progress is the visible busy indicator. The three paging controls stop
				// taking clicks until onPostExecute, so url and page are not rebuilt while this
				// request is in flight.
				rel_progress.setVisibility(View.VISIBLE);
				
				next.setClickable(false);
				previous.setClickable(false);
				pagebut.setClickable(false);
			
		}

		/**
		 * Reads the url field when it runs, so callers set url before execute(). The server's
		 * "limit" and "total_rec" replace sms_per_page and total_sms, and the rows in "result"
		 * replace smssList's in onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
				ServiceHandler sh = new ServiceHandler();
				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
				// Logs the raw response body under the tag "URL"; null shows as "null".
				Log.d("URL",""+jsonStr);
				// On a null response or a parse error the exception is only logged. The list shows
				// whatever rows were read before the failure, and the paging counts keep their
				// previous values.
				try {
					if (jsonStr != null) {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// Getting JSON Array node
						sms_per_page = jsonObj.getString("limit");
						total_sms = jsonObj.getString("total_rec");
						smss = jsonObj.getJSONArray("result");

						// looping through all SMS
						for (int i = 0; i < smss.length(); i++) {
							JSONObject c = smss.getJSONObject(i);
							// The one-argument decode turns '+' into a space and %XX escapes into
							// characters. For example, "Good+morning%21" becomes "Good morning!".
							// The same applies to user_name.
							String content = URLDecoder.decode(c.getString("content"));
							String id = c.getString("id");
							String liked = c.getString("liked");
							String user_id = c.getString("user_id");
							String user_name = URLDecoder.decode(c.getString("user_name"));
							// The server's created_at value is stored under "posted_ago" and shown
							// by the adapter unchanged.
							String posted_ago = c.getString("created_at");
							
							// tmp hash map for single SMS
							HashMap<String, String> adsmssHash = new HashMap<String, String>();

							// adding each child node to HashMap key => value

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
					Log.e("Error",""+e);
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			 if (pDialog.isShowing())
                 pDialog.dismiss();
			 
			 // Restores the controls locked in onPreExecute, whether the fetch succeeded or not.
			 rel_progress.setVisibility(View.INVISIBLE);
				 next.setClickable(true);
				 previous.setClickable(true);
					pagebut.setClickable(true);
			 /**
			 * Updating parsed JSON data into ListView
			 * */
			// Only the main thread changes the adapter's list.
			smssList.clear();
			smssList.addAll(rows);
			lv.invalidateViews();
			smsListAdapter.notifyDataSetChanged();
			// Same ceil rule as the page picker. For example, total "12" and limit "5" give 3, so
			// page 0 is labelled "Page 1/3". A total of 0 gives "Page 1/0".
			int pageCount = (int)Math.ceil((Double.parseDouble(total_sms) / Double.parseDouble(sms_per_page)));
			pagebut.setText("Page "+(page+1) +"/"+pageCount);
			
			// check next data is available or not
			if(Double.parseDouble(total_sms) > (Double.parseDouble(sms_per_page)*(page+1))){
				
				next.setVisibility(View.VISIBLE);
			}else{
				next.setVisibility(View.GONE);
			}
			
			// check previous data is available or not
			if(page  == 0){
				
				previous.setVisibility(View.GONE);
			}else{
				previous.setVisibility(View.VISIBLE);
			}
			
			
			new Adscount(getActivity());
			
			
		}

	}

  
	/**
	 * Binds each map in categoryList (the same object as smssList) to a freshly inflated sms_item
	 * row; convertView is not reused, so every call builds new views and listeners.
	 */
	class SmsListAdapter extends BaseAdapter {
		// Declare Variables
		Context context;
	
		/**
		 * Overwritten on every getView call, so row listeners read back from their own row's
		 * TextViews (maintitle, txtid) rather than from this field.
		 */
		HashMap<String, String> resultp = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> categoryList;
		LayoutInflater inflater;

		public SmsListAdapter(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			
			
			categoryList = arraylist;
			
			
		}

		@Override
		public int getCount() {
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Declare Variables
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.sms_item, parent,
					false);

			resultp = categoryList.get(position);

			// Locate the TextViews in sms_item.xml
			TextView title = (TextView) itemView.findViewById(R.id.title);
			final TextView txtlikecount = (TextView) itemView.findViewById(R.id.txtlikecount);
			final TextView txtagocount = (TextView) itemView.findViewById(R.id.txtagocount);
			final TextView maintitle = (TextView) itemView.findViewById(R.id.maintitle);
			// Holds the SMS id for this row; the like and favourite handlers read it back from
			// this view.
			final TextView txtid = (TextView) itemView.findViewById(R.id.txtid);
			
			ImageButton forward = (ImageButton)itemView.findViewById(R.id.forward);
			ImageButton share = (ImageButton)itemView.findViewById(R.id.share);
			ImageButton whatsapp = (ImageButton)itemView.findViewById(R.id.whatsapp);
			ImageButton copy = (ImageButton)itemView.findViewById(R.id.copy);
			ImageButton like = (ImageButton)itemView.findViewById(R.id.like);
			ImageButton favourite = (ImageButton)itemView.findViewById(R.id.favourite);
			
			title.setText("By "+ resultp.get("user_name"));
			txtlikecount.setText(resultp.get("liked"));
			txtagocount.setText(resultp.get("posted_ago"));
			maintitle.setText(resultp.get("content"));
			txtid.setText(resultp.get("id"));
			
			forward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
					myVib.vibrate( 50 ); 
					try {
						// On KitKat and later, a plain-text ACTION_SEND is sent to the messaging
						// package named below. Older versions use ACTION_VIEW with "sms_body" and
						// the mms-sms type. If no app matches, startActivity throws, and the outer
						// catch shows the failure toast.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

							Intent strIntent = new Intent(Intent.ACTION_SEND);
							strIntent.setType("text/plain");
							strIntent.setPackage("com.google.android.apps.messaging");
							// we set extra and launch activity
							strIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
							startActivity(strIntent);
						} else {
							try {

								Intent sendIntent = new Intent(
										Intent.ACTION_VIEW);
								// NEW_TASK is set because this intent is started from the
								// adapter's stored context rather than through the fragment.
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								sendIntent.putExtra("sms_body", maintitle.getText().toString());
								sendIntent.setType("vnd.android-dir/mms-sms");
								context.startActivity(sendIntent);
							} catch (Exception e) {
								
								Toast.makeText(context, "SMS faild, please try again later!",Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}

						}
					} catch (Exception e) {
						Toast.makeText(context, "SMS faild, please try again later!",Toast.LENGTH_LONG).show();
					}
				}
			});
			
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
					myVib.vibrate( 50 ); 
					Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);    
							sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The text is passed as EXTRA_TEXT, and the chooser lets the user pick
							// any app that accepts plain text.
							sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
					sendIntent.setType("text/plain");
					context.startActivity(Intent.createChooser(sendIntent, "Share via"));
				}
			});
			
			like.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
					myVib.vibrate( 50 ); 
										
					// The "like" file keeps one key per liked SMS id, with the id as the value.
					// Its presence blocks a second like request from this device.
					SharedPreferences sharedpreferences = getActivity().getSharedPreferences("like", Context.MODE_PRIVATE);
					 
					
					if (sharedpreferences.contains(txtid.getText().toString())) {
						Toast.makeText(getActivity(), "You have Already Liked this SMS", Toast.LENGTH_SHORT).show();
					}else{
						
						Toast.makeText(getActivity(), "Thanks for Liked this SMS", Toast.LENGTH_SHORT).show();
						final WebView webView = new WebView( getActivity() );
						// The like is sent by loading the URL in a WebView that is not attached to
						// any layout. The id is recorded locally straight after, whatever the
						// server answers.
						webView.loadUrl("http://lovelysms.example/api/like.php?smsid="+txtid.getText().toString());
						
						SharedPreferences.Editor editor = sharedpreferences.edit();
				    	 
				    	  editor.putString(txtid.getText().toString(), txtid.getText().toString());
												   
				    	  editor.commit(); 
												   
					}
				
					
				}
			});
			
			favourite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
					myVib.vibrate( 50 ); 
					
					DatabaseHandler db = new DatabaseHandler(getActivity());

					
					    // DatabaseHandler returns a status string for the insert, which is shown
					    // to the user unchanged.
					    String status = db.addContact(txtid.getText().toString(),maintitle.getText().toString());
					   
					   
	 					Toast.makeText(getActivity(), ""+status, Toast.LENGTH_LONG).show();
					
				}
			});
			
			whatsapp.setOnClickListener(new View.OnClickListener() {
			    
			    @Override
			    public void onClick(View arg0) {
			        
			    	myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
					myVib.vibrate( 50 );  
			        Intent shareIntent = new Intent();
			            shareIntent.setAction(Intent.ACTION_SEND);
			        shareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
			        shareIntent.setType("text/plain");
			        // setPackage limits the send to WhatsApp, and the chooser wraps that single
			        // target.
			        shareIntent.setPackage("com.whatsapp");
			        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        context.startActivity(Intent.createChooser(shareIntent, "Share with"));
			    }
			});
			
			copy.setOnClickListener(new View.OnClickListener() {
				
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View arg0) {
					
							myVib = ( Vibrator ) context.getSystemService( Context.VIBRATOR_SERVICE );
							myVib.vibrate( 50 ); 
							// Before Honeycomb, only the older android.text ClipboardManager
							// exists; @TargetApi covers the ClipData branch used from Honeycomb
							// on.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
									android.text.ClipboardManager clipboard =(android.text.ClipboardManager) 
					  			context.getSystemService(Context.CLIPBOARD_SERVICE);
									clipboard.setText(maintitle.getText().toString());
					  		}else{
									android.content.ClipboardManager clipboard =(android.content.ClipboardManager) 
								context.getSystemService(Context.CLIPBOARD_SERVICE);
								android.content.ClipData clip =  ClipData.newPlainText("label",maintitle.getText().toString());
								clipboard.setPrimaryClip(clip);
					  		}
					  		
					  		Toast.makeText(context, "Copied Succesfully.",Toast.LENGTH_SHORT).show();
					           
				}
			});
			
		
			return itemView;
		}

		/**
		 * Uses the same busy indicator as GetSms. It requests whatever the url field holds when it
		 * runs and keeps the raw response in the fragment's jsonStr field.
		 */
		private class getLike extends AsyncTask<Void, Void, Void> {
			ProgressDialog pDialog;

			

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Preparing progress dialog
					pDialog = new ProgressDialog(getActivity());
					pDialog.setMessage("Please wait...");
					pDialog.setCancelable(false);
					rel_progress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... arg0) {
					ServiceHandler sh = new ServiceHandler();
					// Making a request to url and getting response
					jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			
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

	/**
	 * Holds the raw response last stored by getLike; it starts empty.
	 */
	String jsonStr="";
	
}
