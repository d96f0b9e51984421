/*
 * Shows one page of search results for the text in the launching intent's "et" extra, fetched as
 * JSON from a search endpoint that takes a zero-based page number. onCreate builds the first
 * request URL and starts GetSms. The next, previous and page-picker handlers change page, rebuild
 * url from Fixurl, empty the list and start GetSms again. GetSms copies the page size and total
 * count from each response into sms_per_page and total_sms, which the handlers then use to decide
 * whether another page exists and how many pages to offer. SmsListAdapter draws each row and wires
 * its share, like, favourite and copy buttons.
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
import android.view.View.OnClickListener;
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

public class SearchClass extends ActionBarActivity {
  
	
   private InterstitialAd interstitial;
   AdView adView;
	/**
	 * Progress overlay, made visible while a request runs and hidden again in onPostExecute.
	 */
	RelativeLayout rel_progress;
	Method method;
	SharedPreferences pref;
	SharedPreferences sharedpreferences;
	/**
	 * Set again inside each row button handler of the adapter, just before the short vibration.
	 */
	Vibrator myVib;
	

	ListView lv;
	/**
	 * Backing list shared with smsListAdapter; it is emptied before each new fetch and refilled in
	 * GetSms.onPostExecute.
	 */
	ArrayList<HashMap<String, String>> smssList;
	SmsListAdapter smsListAdapter;
	
	/**
	 * Full request URL for the current page; it is rebuilt from Fixurl plus "&page=" whenever the
	 * page changes.
	 */
	private String url = "http://msgportal.example/api/search.php?text=";
	/**
	 * Base URL plus search text with no page parameter.
	 */
	private String Fixurl = "http://msgportal.example/api/search.php?text=";
	String category = "";
	String tagname = "";
	ImageButton next, previous;
	Button pagebut;
	/**
	 * Both counts are strings, overwritten from the "limit" and "total_rec" fields of each
	 * response. With these defaults, a tap on next before any response arrives hides the button,
	 * since 0 > 5*(0+1) is false.
	 */
	String sms_per_page = "5";
	String total_sms = "0";
	/**
	 * Zero-based page index, sent as-is in the page parameter and shown to the user plus one.
	 */
	int page = 0;
	/**
	 * Kept in a field so the item handler inside the dialog can dismiss the dialog it belongs to.
	 */
	AlertDialog levelDialog = null;
	TelephonyManager tel;
	/**
	 * Written only by getLike; GetSms uses its own local variable of the same name.
	 */
	String jsonStr = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_class);
		
		// The emulator is registered as a test device so it gets test ads.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("")
		.build();
		
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The ad view is made visible only once an ad has actually loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			super.onAdLoaded();
			adView.setVisibility(View.VISIBLE);
			}
			});
		
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);

		method = new Method(getApplicationContext());
		pref = getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
		sharedpreferences=getSharedPreferences("ONLYSMS", MODE_PRIVATE);

			
		 lv = (ListView) findViewById(R.id.lv);
	     next = (ImageButton) findViewById(R.id.next);
	     previous = (ImageButton) findViewById(R.id.previous);
	     pagebut = (Button) findViewById(R.id.pagebut);

		smssList = new ArrayList<HashMap<String, String>>();
		smsListAdapter = new SmsListAdapter(SearchClass.this,smssList);
		lv.setAdapter(smsListAdapter);
		method = new Method(getApplicationContext());


		
		 
		getSupportActionBar().setBackgroundDrawable( new ColorDrawable(Color.parseColor("#42B493")));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent in = getIntent();
		// The launching intent must carry the "et" extra; any "%20" sequences in it are shown as
		// spaces in the title.
		getSupportActionBar().setTitle("Search - "+in.getStringExtra("et").replace("%20", " "));
		getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>"+pref.getString("name","Hi guest")+"</font>"));

		
	     // The first request always asks for page 0; later requests rebuild url from Fixurl
	     // instead of appending to it.
	     url = url + in.getStringExtra("et") ;
	     url = url + "&page=0";
	     Fixurl = Fixurl + in.getStringExtra("et");
	     
	     
		// A fetch starts only when a network is available; otherwise a message is shown and the
		// list stays empty.
		if (method.isNetworkStatusAvialable()) 
		{
		new GetSms().execute();
		} else 
		{
		method.message("No Internet Connection");
		}
	    
		next.setOnClickListener(new OnClickListener() 
		{
			
			public void onClick(View v) 
			{
			
			// Moves on only if results remain past the current page: with total_sms 12 and
			// sms_per_page 5, page 0 gives 12 > 5 and page 1 gives 12 > 10, but page 2 gives 12 >
			// 15, which is false.
			if(Integer.parseInt(total_sms) > Integer.parseInt(sms_per_page)*(page+1))
			{
				page=page+1;

				url = Fixurl ; 
				url = url + "&page=" + page;
		
				// Emptying the list first keeps the old page from showing while the new one loads.
				smssList.clear();
				lv.invalidateViews();
				smsListAdapter.notifyDataSetChanged();
				if (method.isNetworkStatusAvialable()) 
				{
				new GetSms().execute();
				} else 
				{
				method.message("No Internet Connection");
				}
			} else
			{
			
				// Reached when no further page exists, so the button is hidden rather than left
				// inert.
				next.setVisibility(View.GONE);
			
			}
			
			}
		});
		
		previous.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) 
			{
			// The guard keeps page from going below zero.
			if(page>0)
			{
			    page=page-1;
			    
			    url = Fixurl ; 
				url = url +  "&page=" + page;
				
				smssList.clear();
				lv.invalidateViews();
				smsListAdapter.notifyDataSetChanged();
				
				if (method.isNetworkStatusAvialable()) 
				{
				new GetSms().execute();
				} else 
				{
				method.message("No Internet Connection");
				}
			}
			}
		});
		
		pagebut.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v)
			{
			// The picker opens only when there are results; with 12 results at 5 per page it
			// offers ceil(12/5) = 3 entries, "Page 1" to "Page 3", with the current page
			// pre-selected.
			if(Integer.parseInt(total_sms)>0) {
			int pageCount = (int)Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));
			CharSequence[] pageTitles = new CharSequence[pageCount];
	        for (int i = 0; i < pageCount; i++) 
	        {
	           pageTitles[i] = "Page " + (i+1);
	        }
			  AlertDialog.Builder builder = new AlertDialog.Builder(SearchClass.this);
	          builder.setTitle(" Go to Page ");
	          builder.setSingleChoiceItems(pageTitles, page, new DialogInterface.OnClickListener() 
	          {
	            public void onClick(DialogInterface dialog, int item) 
	            {
	            	// Recomputed here from the current counts to label the page button
	            	// immediately, before the new response arrives.
	            	int pageCount = (int)Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));

	            	url = Fixurl ; 
					// The dialog item index is zero-based, matching the page parameter, so "Page
					// 2" sends page=1.
					url = url +  "&page=" + item;
					
					page = item;

					smssList.clear();
					lv.invalidateViews();
					smsListAdapter.notifyDataSetChanged();
	                pagebut.setText("Page "+(item+1) + "/" + pageCount);
	                
	    			if (method.isNetworkStatusAvialable()) 
	    			{
	    				new GetSms().execute();
	    			} else 
	    			{
	    			method.message("No Internet Connection");
	    			}
	                // Closes the picker once a page is chosen; a choice on a single-choice list
	                // does not close it by itself.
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean b = false;
		// The action bar home button is handled as a back press; other items go to the default
		// handling.
		switch (item.getItemId()) {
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
	
	
	/**
	 * Fetches the page named by url on a background thread, then refreshes the list, page label
	 * and navigation buttons on the main thread.
	 */
	private class GetSms extends AsyncTask<Void, Void, Void> 
	{
		
		ProgressDialog pDialog;
		JSONArray smss = null;
		// The page's rows, read off the main thread; onPostExecute puts them in smssList.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		@Override
		protected void onPreExecute() 
		{
		super.onPreExecute();
			
			pDialog = new ProgressDialog(SearchClass.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			rel_progress.setVisibility(View.VISIBLE);
			// Navigation is disabled while a fetch runs so url and page cannot change mid-request.
			next.setClickable(false);
			previous.setClickable(false);
			pagebut.setClickable(false);
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			  
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			try 
			{
			// A null response leaves rows empty and the counts unchanged, so the list ends up
			// empty.
			if (jsonStr != null) 
			{
				JSONObject jsonObj = new JSONObject(jsonStr);
				// These counts are written here, off the main thread, and later read by
				// onPostExecute and the click handlers.
				sms_per_page = jsonObj.getString("limit");
				total_sms = jsonObj.getString("total_rec");
				smss = jsonObj.getJSONArray("result");
				for (int i = 0; i < smss.length(); i++) 
				{
				JSONObject c = smss.getJSONObject(i);
				// The content and user name fields arrive URL-encoded and are decoded before
				// display.
				String content = URLDecoder.decode(c.getString("content"));
				String id = c.getString("id");
				String liked = c.getString("liked");
				String user_id = c.getString("user_id");
				String user_name = URLDecoder.decode(c.getString("user_name"));
				String posted_ago = c.getString("created_at");
					
				HashMap<String, String> adsmssHash = new HashMap<String, String>();
					
				adsmssHash.put("id", id);
				adsmssHash.put("content", content);
				adsmssHash.put("liked",liked);
				adsmssHash.put("user_id", user_id);
				adsmssHash.put("user_name", user_name);
				adsmssHash.put("posted_ago",posted_ago);
				
				rows.add(adsmssHash);
				
				}

			} 
					
			} catch (Exception e) {
				// Any parse error is only logged; rows already read before the error are still
				// shown.
				Log.e("Error", "" + e);
			}
		
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
		super.onPostExecute(result);
		if (pDialog.isShowing())
		{
		pDialog.dismiss();
		}
		rel_progress.setVisibility(View.INVISIBLE);
		next.setClickable(true);
		previous.setClickable(true);
		pagebut.setClickable(true);
		// Only the main thread changes the adapter's list.
		smssList.clear();
		smssList.addAll(rows);
		lv.invalidateViews();
		smsListAdapter.notifyDataSetChanged();
		// Page count is the total divided by the page size, rounded up: 12 results at 5 per page
		// gives 3, so page 0 shows "Page 1/3".
		int pageCount = (int)Math.ceil(Double.parseDouble(total_sms)/Double.parseDouble(sms_per_page));
        pagebut.setText("Page "+(page+1) + "/" + pageCount);
        
        
		// Pages are zero-based, so another page exists only past the end of this one
		if(Double.parseDouble(total_sms)>(Double.parseDouble(sms_per_page)*(page+1))) {
		next.setVisibility(View.VISIBLE);	
		} else {
		next.setVisibility(View.GONE);	
		}
		
		// Previous is hidden on the first page, since no page comes before it.
		if(page == 0) {
		previous.setVisibility(View.GONE);		
		} else {
		previous.setVisibility(View.VISIBLE);
		}
		
		if(total_sms.equals("0")) {
		// A duration of 1 is Toast.LENGTH_LONG.
		Toast.makeText(getApplicationContext(), "No record found relevent to your search.Please try another text" , 1).show();	
		}
		new Adscount(getApplicationContext());
		
		}
	}

/**
 * Inner, non-static adapter, so its handlers can reach the activity's startActivity,
 * getSharedPreferences and myVib.
 */
class SmsListAdapter extends BaseAdapter 
{	
	Context context;
	/**
	 * Reassigned on every getView call, so the click handlers read the text from their own row's
	 * views instead of from this field.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> categoryList;
	LayoutInflater inflater;
	public SmsListAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) 
	{
	
	this.context = context;
	categoryList = arraylist;
		
	}
	
	@Override
	public int getCount() 
	{
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Rows are read directly from categoryList by position, so item lookup and ids are not
		// used.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		
		return 0;
	}

	public View getView(final int position , View convertView, ViewGroup parent) 
	{	
		// Each call inflates a fresh row view; convertView is not reused.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.sms_item, parent, false);			   
		resultp = categoryList.get(position);
		
		TextView title = (TextView) itemView.findViewById(R.id.title);
		TextView likecount = (TextView) itemView.findViewById(R.id.txtlikecount);
		TextView agocount = (TextView) itemView.findViewById(R.id.txtagocount);
		final TextView maintitle = (TextView) itemView.findViewById(R.id.maintitle);
		final TextView txtid = (TextView) itemView.findViewById(R.id.txtid);

		ImageButton forward = (ImageButton)itemView.findViewById(R.id.forward);
		ImageButton share = (ImageButton)itemView.findViewById(R.id.share);
		ImageButton whatsapp = (ImageButton)itemView.findViewById(R.id.whatsapp);
		ImageButton copy = (ImageButton)itemView.findViewById(R.id.copy);
		ImageButton like = (ImageButton)itemView.findViewById(R.id.like);
		ImageButton favourite = (ImageButton)itemView.findViewById(R.id.favourite);

		title.setText("By "+resultp.get("user_name"));
		likecount.setText(resultp.get("liked"));
		agocount.setText(resultp.get("posted_ago"));
		maintitle.setText(resultp.get("content"));
		// The hidden id view carries the message id for the like and favourite handlers.
		txtid.setText(resultp.get("id"));
		
		forward.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				myVib.vibrate(50);
				try 
				{
				// From KitKat on, the text is sent to one fixed messaging package; older versions
				// open the SMS composer with the text as its body.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
				{
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("text/plain");
				targetedShareIntent.setPackage("com.google.android.apps.messaging");
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
				startActivity(targetedShareIntent);
				} else 
				{
					try 
					{
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sendIntent.putExtra("sms_body", maintitle.getText().toString());
						sendIntent.setType("vnd.android-dir/mms-sms");
						context.startActivity(sendIntent);
					} catch (Exception e) {
					Toast.makeText(context, "SMS faild, please try again later!", 1).show();
					e.printStackTrace();
					}
				}
				} catch (Exception e) {
				// Any failure to start the messaging activity, such as no app handling the intent,
				// ends in this toast.
				Toast.makeText(context, "SMS faild, please try again later!", 1).show();
				}
				
			}

		
				
			
		});
		
		share.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						myVib.vibrate(50);
						
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						sendIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
						sendIntent.setType("text/plain");
						// The chooser lets the user pick any app that accepts plain text.
						context.startActivity(Intent.createChooser(sendIntent, "Share via"));
						
					}

				
						
					
				});
		
		like.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						myVib.vibrate(50);
						
						// Likes are remembered on the device, keyed by message id, so each message
						// can be liked only once per install.
						SharedPreferences likePreferences = getSharedPreferences("like", MODE_PRIVATE);

						   if (likePreferences.contains(txtid.getText().toString())){
						   Toast.makeText(getApplicationContext(), "You have Already Liked this SMS", Toast.LENGTH_SHORT).show();
						  } else {
						
						  Toast.makeText(getApplicationContext(), "Thanks for Liked this SMS", Toast.LENGTH_SHORT).show();
						  WebView webview=new WebView(getApplicationContext());
							 // Loading the like endpoint with the message id in the query string
							 // sends the like to the server; nothing is done with the page it
							 // returns.
							 webview.loadUrl("http://msgportal.example/api/like.php?smsid="+txtid.getText().toString());
								
							    SharedPreferences.Editor editor = likePreferences.edit();
							    editor.putString(txtid.getText().toString(),txtid.getText().toString());
							    // The id is saved with commit, a synchronous write, after the
							    // request has been started.
							    editor.commit();
						  }
					
					}

				});

			
		favourite.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						myVib.vibrate(50);

						DatabaseHandler db = new DatabaseHandler(SearchClass.this);
						// The string returned by addContact is shown as the toast text.
						String message =  db.addContact(txtid.getText().toString(), maintitle.getText().toString());
						Toast.makeText(getApplicationContext(), ""+message, 1).show();


					
							
					}

						
					
				});	
		
		whatsapp.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						myVib.vibrate(50);
					
						Intent shareIntent = new Intent();
						 shareIntent.setAction(Intent.ACTION_SEND);
						 shareIntent.putExtra(Intent.EXTRA_TEXT, maintitle.getText().toString());
						 shareIntent.setType("text/plain");
						 shareIntent.setPackage("com.whatsapp"); 
						 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						 // The intent is limited to one fixed package, and the chooser is built on
						 // that limited intent.
						 context.startActivity(Intent.createChooser(shareIntent, "Share with"));
					
							
					}

						
					
				});	
		
		
		copy.setOnClickListener(new OnClickListener() 
		{
			// Tells lint that the newer clipboard API is used only on Honeycomb and later.
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View arg0) 
			{
				myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				myVib.vibrate(50);
			
				// Before Honeycomb only the text-based clipboard class exists; later versions use
				// ClipData.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
				{
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
					clipboard.setText(maintitle.getText().toString());
				} else 
				{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
					android.content.ClipData clip = android.content.ClipData.newPlainText("label", maintitle.getText().toString());
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(context, "Copied Succesfully." , Toast.LENGTH_SHORT).show();
			
					
			}
	
		});	
		
		return itemView;
		
	}
	
	
	/**
	 * Fetches the current url into the activity's jsonStr field while showing the overlay; the
	 * response is not parsed.
	 */
	private class getLike extends AsyncTask<Void, Void, Void> 
	{
		
		ProgressDialog pDialog;
	
	
		@Override
		protected void onPreExecute() 
		{
		super.onPreExecute();
			pDialog = new ProgressDialog(SearchClass.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			rel_progress.setVisibility(View.VISIBLE);
			
		}
		@Override
		protected Void doInBackground(Void... arg0) 
		{
		
			ServiceHandler sh = new ServiceHandler();
			jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
			if (jsonStr != null) 
			{
				
			
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
		super.onPostExecute(result);
		if (pDialog.isShowing())
		pDialog.dismiss();
		rel_progress.setVisibility(View.INVISIBLE);
		
		}
	}
	

}

}
