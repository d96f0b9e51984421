/*
 * Shows latest and popular message lists as two swipeable tabs and offers an options menu whose
 * entries depend on whether a user is logged in. Login state comes from the status key in the
 * MyPref preferences, while the language choice is kept in a separate SMS preferences file, so the
 * two are read and cleared independently. Changing the language saves the new code, starts a fresh
 * copy of this activity and finishes the current one so the tabs reload. The other menu items open
 * other screens, log out, or hand off to the store and share intents.
 */
package com.seldazo.co.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

public class LatestAndPopularSMS extends ActionBarActivity {

    /**
     * Preferences file SMS, which holds the chosen language code under lang and its list position
     * under id.
     */
    SharedPreferences sharedpreferences;
    /**
     * Supplies the two tab pages: positions 0 and 1 map to the latest and popular fragments, and
     * any other position yields null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only for a page it does not already hold, so each fragment is
            // normally built once.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FragmentLatest();
                    break;

                case 1:
                    fragment = new FragmentPopular();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab labels once the strip is bound to the pager.
            switch (position) {
                case 0:
                    return "Latest SMS";
                case 1:
                    return "Popular SMS";
            }
            return null;
        }
    }

    SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * Preferences file MyPref, which holds the session; status and name are read here.
     */
    SharedPreferences pref;

    /**
     * The indicator and divider use the same green as the action bar.
     */
    private int currentColor = 0xFF42B493;
    private int divider = 0xFF42B493;
    AlertDialog levelDialog;
    /**
     * The order of these labels matches the id values 0, 1 and 2 that the language dialog saves.
     */
    CharSequence[] items = {" English "," Hindi "," Both "};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_and_popular_sms);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sharedpreferences = getSharedPreferences("SMS", MODE_PRIVATE);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#42B493")));
        getSupportActionBar().setTitle("Latest and Popular SMS");
        getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + pref.getString("name", "Hi guest") + "</font>"));
        // Zero elevation removes the shadow under the action bar so it runs straight into the tab
        // strip.
        getSupportActionBar().setElevation(0);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setIndicatorColor(currentColor);
        tabs.setIndicatorHeight(7);
        tabs.setDividerColor(divider);

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 is more than the two pages, so both fragments stay alive while the user
        // swipes between them.
        pager.setOffscreenPageLimit(4);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mSectionsPagerAdapter);
        // Converts 3 dp to pixels for this screen; at a density of 2.0 that gives a 6 pixel gap
        // between pages.
        int pageMargin = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3,
                        getResources()
                                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The strip is bound only after the adapter is set, since it reads the page count and
        // titles from it.
        tabs.setViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the exact value successful counts as logged in, and a missing key falls back to
        // fail and selects the guest menu.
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

        // The up button, search and language items behave alike in both states, while the rest are
        // handled only in the branch whose menu contains them.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_example) {
            Intent intent = new Intent(getApplicationContext(), Search.class);
            startActivity(intent);
            return true;
        }
        if (pref.getString("status", "fail").equals("successful")) {
            //After Login
            if (id == R.id.language) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Language");
                // The dialog preselects the stored position, or Both when nothing has been saved.
                builder.setSingleChoiceItems(items, sharedpreferences.getInt("id", 2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        Intent i = null;
                        switch (item) {
                            case 0:
                                editor.putString("lang", "E");
                                editor.putInt("id", 0);
                                // commit writes synchronously, so the activity started next
                                // already reads the new language.
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                            case 1:
                                editor.putInt("id", 1);
                                editor.putString("lang", "H");
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                            case 2:
                                editor.putString("lang", "B");
                                editor.putInt("id", 2);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                        }
                        // Any choice closes the dialog and finishes this activity, leaving the
                        // restarted copy in its place. levelDialog is assigned before show, so it
                        // is set by the time a choice is made.
                        levelDialog.dismiss();
                        finish();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
                return true;
            }
            // Favourites are offered whether or not a user is logged in.
            if (id == R.id.action_favourite) {
                Intent intent = new Intent(getApplicationContext(), FavouriteSMS.class);
                startActivity(intent);
                return true;
            }
            // Adding messages, listing the user's own messages and editing the profile appear only
            // in the logged-in menu.
            if (id == R.id.action_add_sms) {
                Intent intent = new Intent(getApplicationContext(), AddSMS.class);
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_my_sms) {
                Intent intent = new Intent(getApplicationContext(), MySms.class);
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_edit_profile) {
                Intent intent = new Intent(getApplicationContext(), Editprofile.class);
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_logout) {
                SharedPreferences.Editor editor = pref.edit();
                // Clearing MyPref removes status and name, so the guest menu and greeting appear
                // from then on, while the language in the SMS file is kept. This activity itself
                // is not finished.
                editor.clear();
                editor.commit();
                Intent inhome = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inhome);
                return true;
            }
            if (id == R.id.action_rate_app) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store page through the market scheme.
                intent.setData(Uri.parse("market://details?id=com.seldazo.co.android"));
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_share_app) {
                Intent sharingIntent = new Intent();
                // Hands a plain-text recommendation to any app that accepts ACTION_SEND with that
                // type.
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            }
        } else {
            //Before Login
            if (id == R.id.language) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Language");
                // Same dialog and handling as in the logged-in branch, so a change to one should
                // be mirrored in the other.
                builder.setSingleChoiceItems(items, sharedpreferences.getInt("id", 2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        Intent i = null;
                        switch (item) {
                            case 0:
                                editor.putString("lang", "E");
                                editor.putInt("id", 0);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to English", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                            case 1:
                                editor.putInt("id", 1);
                                editor.putString("lang", "H");
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Hindi", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                            case 2:
                                editor.putString("lang", "B");
                                editor.putInt("id", 2);
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "Language changed to Both", Toast.LENGTH_LONG).show();
                                i = new Intent(getApplicationContext(), LatestAndPopularSMS.class);
                                startActivity(i);
                                break;
                        }
                        levelDialog.dismiss();
                        finish();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
                return true;
            }
            if (id == R.id.action_favourite) {
                Intent intent = new Intent(getApplicationContext(), FavouriteSMS.class);
                startActivity(intent);
                return true;
            }
            // Only guests get a login entry, which opens the Login screen.
            if (id == R.id.login) {
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_rate_app) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.seldazo.co.android"));
                startActivity(intent);
                return true;
            }
            if (id == R.id.action_share_app) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out the awesome app to True SMS Collection as a Hindi and English Language with coolest features : https://play.google.com/store/apps/details?id=com.seldazo.co.android");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;
            }
        }

        // Items not matched above, including ones from the other state's menu, go to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
