/*
 * Shows the subcategories of one category. onCreate reads the category id and title from the
 * launching Intent and appends the id to the request URL. When a network is available it then
 * starts GetSubCategory, which fetches JSON off the UI thread. That task puts a synthetic "All
 * <title>" row first and one HashMap per server result after it into subCategoryList, then hands
 * the list to SubCategoryAdapter for the ListView. Tapping a row opens SMSList with the values
 * shown in that row, and the options menu switches between two item sets on the login "status"
 * stored in the "MyPref" preferences.
 */
package com.seldazo.co.android;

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
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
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

public class SubCategory extends ActionBarActivity {
    /**
     * Kept as a field because the language dialog's click listener is built before
     * builder.create() returns, and the listener dismisses the dialog through this reference.
     */
    AlertDialog levelDialog;
    /**
     * Helper built in onCreate with the application context; used here for the network check and
     * the "No Internet Connection" message.
     */
    Method method;

    // URL to get SubCategory JSON
    private String url= "http://smsapp.example/api/subcategory.php?cid=";

    /**
     * "MyPref" preferences: "status" decides which menu is shown, and "name" feeds the action bar
     * subtitle.
     */
    SharedPreferences pref;
    /**
     * Shared between GetSubCategory, which fills it on a background thread, and
     * SubCategoryAdapter, which reads it after onPostExecute; each map uses the keys id, name, sms
     * and, for the first row only, type.
     */
    ArrayList<HashMap<String, String>> subCategoryList;
    ListView lv;
    RelativeLayout rel_progress;

    /**
     * "SMS" preferences hold the language code under "lang" and the dialog index under "id".
     */
    SharedPreferences sharedpreferences;

    // Alert Dialop Language data
    CharSequence[] items = {" English "," Hindi "," Both "};

    AdView adView;
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
                .addTestDevice("")
                .build();

        // Start loading the ad in the background.
        adView = (AdView) findViewById(R.id.adView);
        // The listener attached next makes the banner visible in onAdLoaded, so the view keeps its
        // layout visibility until an ad actually arrives.
        adView.loadAd(adRequest);
        // Set the AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        method = new Method(getApplicationContext());
        rel_progress = (RelativeLayout) this.findViewById(R.id.rel_progress);
        sharedpreferences = this.getSharedPreferences("SMS", Context.MODE_PRIVATE);
        pref = this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Intent in=getIntent();
        // The same "title" extra also names the synthetic "All" row that GetSubCategory adds.
        getSupportActionBar().setTitle(in.getStringExtra("title"));

        // Shows the stored user name, or "Hi guest" when none is saved, wrapped in a white font
        // tag that Html.fromHtml renders.
        getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>"+pref.getString("name","Hi guest") +"</font>"));

        lv=(ListView)findViewById(R.id.lv);
        subCategoryList =new ArrayList<HashMap<String, String>>();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#42B493")));

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before the task starts, because doInBackground reads this field; a "cid" extra
        // of "5" makes the query end in cid=5.
        url=url+in.getStringExtra("cid");

        // With no network the task never runs and no adapter is set, so the list stays blank.
        if (method.isNetworkStatusAvialable()) {
            // Calling async task to get json
            new GetSubCategory().execute();
        } else {
            method.message("No Internet Connection");
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Constructed with the application context and not kept.
                new Adscount(getApplicationContext());
                // Values are read back from the row's views that SubCategoryAdapter filled, not
                // from subCategoryList. The first row yields id "0" and type "random", while
                // server rows carry no type, so their type text is empty.
                TextView title=(TextView)view.findViewById(R.id.title);
                TextView cid=(TextView)view.findViewById(R.id.id);
                TextView price=(TextView)view.findViewById(R.id.price);
                TextView type=(TextView)view.findViewById(R.id.type);
                Intent in=new Intent(getApplicationContext(),SMSList.class);
                in.putExtra("title", title.getText().toString());
                in.putExtra("price",price.getText().toString());
                in.putExtra("cid",cid.getText().toString());
                // Forwards this screen's own category id next to the tapped subcategory id, so
                // SMSList receives both.
                in.putExtra("parentcatid", getIntent().getStringExtra("cid"));
                in.putExtra("type", type.getText().toString());
                startActivity(in);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the exact value "successful" counts as logged in; a missing value defaults to
        // "fail", and any other value inflates the guest menu.
        if(pref.getString("status","fail").equals("successful")){
            getMenuInflater().inflate(R.menu.login,menu);
        }
        else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The Up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_example) {
            Intent i=new Intent(getApplicationContext(),Search.class);
            startActivity(i);
            return true;
        }
        // Both branches share the language, favourites, rate and share items. The logged-in branch
        // adds add SMS, my SMS, edit profile and logout, and the guest branch adds login. Any id
        // that is not handled falls through to the superclass.
        if(pref.getString("status","fail").equals("successful")){
            if (id == R.id.language) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Language");
                // The pre-checked entry is the stored index, which defaults to 2 ("Both") when
                // nothing is saved yet.
                builder.setSingleChoiceItems(items,sharedpreferences.getInt("id",2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // Each choice writes a matching code and index pair (0/E, 1/H, 2/B) so the
                        // dialog reopens on the same entry. commit() writes synchronously before
                        // the toast appears.
                        switch(item)
                        {
                            case 0:
                                editor.putString("lang", "E");
                                editor.putInt("id", 0);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                editor.putInt("id", 1);
                                editor.putString("lang", "H");
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
                                break;
                            case 2:  editor.putString("lang", "B");
                                editor.putInt("id", 2);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
                                break;
                        }
                        // Closes the dialog on the first pick, so no separate confirm button is
                        // needed.
                        levelDialog.dismiss();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();

                return true;
            }
            if (id == R.id.action_favourite) {
                Intent i=new Intent(getApplicationContext(),FavouriteSMS.class);
                startActivity(i);
                return true;
            }
            if(id==R.id.action_add_sms){
                Intent i=new Intent(getApplicationContext(),AddSMS.class);
                startActivity(i);
                return true;
            }
            if(id==R.id.action_my_sms){
                Intent i=new Intent(getApplicationContext(),MySms.class);
                startActivity(i);
                return true;
            }
            if (id == R.id.action_edit_profile) {
                Intent i=new Intent(getApplicationContext(),Editprofile.class);
                startActivity(i);
                return true;
            }
            if (id == R.id.action_logout) {
                // Clears every MyPref entry, including status and name, so the next menu build
                // shows the guest items. This activity is not finished, so it stays on the back
                // stack.
                SharedPreferences.Editor editor=pref.edit();
                editor.clear();
                editor.commit();
                Intent inhome=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(inhome);
                return true;
            }
            if(id==R.id.action_rate_app){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market: scheme asks the device's store app to open this package's page.
                intent.setData(Uri.parse("market://details?id=com.seldazo.co.android"));
                startActivity(intent);
                return true;
            }
            if(id==R.id.action_share_app){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Plain-text ACTION_SEND with no chooser wrapped around it.
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            }
        }

        else {
            if (id == R.id.language) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Language");
                builder.setSingleChoiceItems(items,sharedpreferences.getInt("id",2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        switch(item)
                        {
                            case 0:
                                editor.putString("lang", "E");
                                editor.putInt("id", 0);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                editor.putInt("id", 1);
                                editor.putString("lang", "H");
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
                                break;
                            case 2:  editor.putString("lang", "B");
                                editor.putInt("id", 2);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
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
                Intent i=new Intent(getApplicationContext(),FavouriteSMS.class);
                startActivity(i);
                return true;
            }
            // Only reachable from the guest menu.
            if(id==R.id.login){
                Intent i=new Intent(getApplicationContext(),Login.class);
                startActivity(i);
                return true;
            }
            if(id==R.id.action_rate_app){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.seldazo.co.android"));
                startActivity(intent);
                return true;
            }
            if(id==R.id.action_share_app){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            }
        }
        // Items not matched above, in either branch, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
    /** Async task to get JSON */
    private class GetSubCategory extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        JSONArray category = null;
        JSONArray subCategory=null;

        @Override
        protected void onPreExecute() {
            // Prepare the progress dialog and show the progress layout
            pDialog = new ProgressDialog(SubCategory.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // This layout is the loading indicator the user sees, and onPostExecute hides it
            // again.
            rel_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // Blocking GET on the worker thread. A null response skips parsing entirely, so the
            // list ends empty without even the "All" row.
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

            try {
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    HashMap<String, String> adSubCategoryHashrand=new HashMap<String, String>();
                    // The synthetic first row uses id "0", name "All " plus the title, the "price"
                    // extra as its sms value, and type "random". A title of "Jokes" gives "All
                    // Jokes", and a missing price extra becomes the text "null" through the string
                    // concatenation.
                    adSubCategoryHashrand.put("id","0");
                    adSubCategoryHashrand.put("name","All "+getIntent().getStringExtra("title"));
                    adSubCategoryHashrand.put("sms",""+getIntent().getStringExtra("price"));
                    adSubCategoryHashrand.put("type","random");

                    subCategoryList.add(adSubCategoryHashrand);

                    // Expects a top-level "result" array. If it is missing, the JSONException is
                    // caught below and the list holds only the "All" row.
                    subCategory =jsonObj.getJSONArray("result");

                    // Each element needs id, name and sms. A missing key throws partway through,
                    // and the rows added before it stay in the list.
                    for (int i = 0; i < subCategory.length(); i++) {
                        JSONObject c = subCategory.getJSONObject(i);

                        String id = c.getString("id");
                        // Names arrive URL-encoded and are decoded with the one-argument
                        // URLDecoder.decode, so "Good%20Morning" or "Good+Morning" becomes "Good
                        // Morning".
                        String name = URLDecoder.decode(c.getString("name"));
                        // Stored under "sms", which the adapter shows in the price view; the click
                        // handler later sends that view's text as the "price" extra.
                        String sms=c.getString("sms");
                        HashMap<String, String> adSubCategoryHash=new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        adSubCategoryHash.put("id", id);
                        adSubCategoryHash.put("name", name);
                        adSubCategoryHash.put("sms",sms);
                        // adding sub category to the list
                        subCategoryList.add(adSubCategoryHash);
                    }
                }
            }
            catch (Exception e) {
                // Any parse failure ends the loop silently, keeping whatever rows were already
                // added.
                Log.d("Ex", "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Runs on the UI thread, and the adapter is created even when the list is empty.
            rel_progress.setVisibility(View.INVISIBLE);
            // The "img" extra is a single image URL that the adapter draws in every row.
            SubCategoryAdapter subCategoryAdapter=new SubCategoryAdapter(getApplicationContext(), subCategoryList,getIntent().getStringExtra("img"));
            lv.setAdapter(subCategoryAdapter);
        }

    }
}
