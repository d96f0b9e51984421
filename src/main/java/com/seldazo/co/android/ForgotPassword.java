/*
 * Shows a one-field screen where the user enters an email address and asks the server to send a
 * password reset. The button handler checks the field, stores the request url in a field and
 * starts getForgot. getForgot posts the email in the background, takes the "message" value from
 * the JSON reply and shows it as a toast on the UI thread. The url must be assigned before
 * execute(), because doInBackground reads it from the activity. A banner ad and the green action
 * bar with the saved user name are set up once in onCreate.
 */
package com.seldazo.co.android;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPassword extends ActionBarActivity {

    EditText retpassword_username;
    /**
     * jsonStr holds the last raw server reply, and url is filled in by the click handler just
     * before the task runs.
     */
    String jsonStr = "", url = "", usernamevalid = "";
    Method method;
    RelativeLayout rel_progress;
    Button emailsubmitbtn;
    SharedPreferences pref;
    Vibrator myVib;
    /**
     * Set on each click from whether the email field is empty, and only a true value lets the
     * request start.
     */
    Boolean isOk = false;
    private InterstitialAd interstitial;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        //banner
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        // The banner stays as laid out until an ad has loaded, and the listener below then makes
        // it visible.
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        method = new Method(getApplicationContext());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#42B493")));
        getSupportActionBar().setTitle("Forgot Password");
        // The subtitle shows the name stored in MyPref, or Hi guest when no name has been saved,
        // drawn in white through an HTML font tag.
        getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + pref.getString("name", "Hi guest") + "</font>"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        retpassword_username = (EditText) findViewById(R.id.retpassword_username);
        emailsubmitbtn = (Button) findViewById(R.id.emailsubmitbtn);

        emailsubmitbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                myVib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                myVib.vibrate(50);
                usernamevalid = retpassword_username.getText().toString();
                // An empty field marks the input as not ready and puts an inline error on the
                // field instead of calling the server.
                if (retpassword_username.getText().toString().length() == 0) {
                    isOk = false;
                    retpassword_username.setError("Email id is Required!");
                } else {
                    isOk = true;
                }
                if (isOk) {
                    usernamevalid = usernamevalid.replace(" ", "%20");
                    url = "http://textportal.example/varification/forgotpassword.php?";
                    // Without a network the task is not started and only a message is shown.
                    if (method.isNetworkStatusAvialable()) {
                        new getForgot().execute();
                    } else {
                        method.message("No Internet Connection");
                    }
                }
            }
        });
    }

    /**
     * Runs one password-reset request, and each click creates a new instance because an AsyncTask
     * can be executed only once.
     */
    private class getForgot extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        /**
         * Stays empty when the server gives no reply or the reply has no readable message, so the
         * toast is then blank.
         */
        String message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotPassword.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // The rel_progress overlay is what the user sees while waiting, and onPostExecute
            // hides it again.
            rel_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The email is sent as a POST form field named email, taken from the field as typed.
            params.add(new BasicNameValuePair("email", retpassword_username.getText().toString()));
            jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, params);
            if (jsonStr != null) {
                try {
                    // Any parse error, such as a reply that is not JSON or has no message key, is
                    // logged and leaves message unchanged.
                    JSONObject object = new JSONObject(jsonStr);
                    message = object.getString("message");
                    Log.d("DEVTAG", message);
                } catch (Exception ex) {
                    Log.e("Exception", "" + ex);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            rel_progress.setVisibility(View.INVISIBLE);
            // The field is read again here, and a non-empty field gets the server's message as a
            // toast.
            if (retpassword_username.getText().toString().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please Enter Valid Usename Or Email Address", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
            }
            // Clearing the field afterwards means the next request needs the address typed again.
            retpassword_username.setText("");
        }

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

        // Handle item selection
        boolean returnVal = true;
        switch (item.getItemId()) {
            // The up button behaves like the back key, and other items go to the default handling.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }
}
