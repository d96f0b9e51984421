/*
 * Drives the account features end to end against AppTestBase's stub server: login, signup,
 * forgotten password, profile editing, logout, adding an SMS from the phone's inbox, and the
 * user's own paged SMS list. Helpers open Login from Home's menu, fill and submit its fields, and
 * follow each started activity with next. waitFor pumps the main looper until the background
 * replies have landed. The expected strings and counts are the stub server's fixed accounts and
 * data, so changing that data means changing these values.
 */
package com.seldazo.co.android;

import static com.seldazo.co.android.BrowseTest.row;
import static com.seldazo.co.android.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sms.SmsStore;

public class AccountTest extends AppTestBase {
	/**
	 * This starts from the launcher so Home is fully loaded, and while nobody is logged in its
	 * menu carries the login item.
	 */
	Login openLogin() {
		MainActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.login);
		return next(home, Login.class);
	}

	/**
	 * The click runs synchronously, so field errors can be checked at once; anything that depends
	 * on the server's reply needs waitFor.
	 */
	static void submit(Login login, String username, String password) {
		login.txtusername.setText(username);
		login.txtpassword.setText(password);
		login.btnlogin.performClick();
	}

	/** Logs in through the Login screen; returns the Home it opens. */
	MainActivity logIn(String username, String password) {
		Login login = openLogin();
		submit(login, username, password);
		// Login finishes only in onPostExecute after a successful reply, so waiting for
		// isFinishing means the account has been stored and Home started.
		waitFor(login::isFinishing);
		MainActivity home = next(login, MainActivity.class);
		waitForRows(home.lv);
		return home;
	}

	static SharedPreferences myPref(Activity activity) {
		// Mode 0 is MODE_PRIVATE, which opens the same "MyPref" file that Login writes.
		return activity.getSharedPreferences("MyPref", 0);
	}

	static RoboMenu menuOf(MainActivity home) {
		// Building a fresh menu on each call reflects the preferences as they are at that moment,
		// so after logout it shows the guest items.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void logInStoresTheAccountAndShowsTheUsersMenu() {
		MainActivity home = logIn("ravi", "secret123");
		SharedPreferences pref = myPref(home);
		// Every key Login writes is checked; name and real_name carry the same value, and name123
		// carries the username.
		assertEquals("successful", pref.getString("status", ""));
		assertEquals("Ravi Kumar", pref.getString("name", ""));
		assertEquals("ravi", pref.getString("name123", ""));
		assertEquals("1", pref.getString("id", ""));
		assertEquals("Ravi Kumar", pref.getString("real_name", ""));
		assertEquals("9876543210", pref.getString("mobile", ""));
		assertEquals("ravi@example.com", pref.getString("email", ""));
		assertEquals("Ravi Kumar", home.getSupportActionBar().getSubtitle().toString());
		assertNotNull(menuOf(home).findItem(R.id.action_logout));
		assertNull(menuOf(home).findItem(R.id.login));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		Login login = openLogin();
		// The username is checked first; the second submit has one, so only then does the password
		// error appear.
		submit(login, "", "secret123");
		assertEquals("Username is Required!", login.txtusername.getError().toString());
		submit(login, "ravi", "");
		assertEquals("Password is Required!", login.txtpassword.getError().toString());

		// A wrong password is answered by the server, so the toast is awaited; the screen stays
		// open, nothing is stored and the password field is cleared.
		submit(login, "ravi", "wrong");
		waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(myPref(login).contains("status"));
		assertEquals("", login.txtpassword.getText().toString());
	}

	@Test
	public void signUpPageCreatesAUserWhoCanLogIn() {
		Login login = openLogin();
		login.btnsignup.performClick();
		Signup signup = next(login, Signup.class);
		// Signup shows a page in a WebView; the test reads the URL it loaded rather than driving
		// the WebView.
		String page = shadowOf((WebView) signup.findViewById(R.id.signup)).getLastLoadedUrl();
		assertEquals("https://msgportal.example/varification/signup.php", page);

		// The same page answers a GET with its form and a POST of the form fields with
		// "successful", which creates an account that logIn can then use.
		assertTrue(new ServiceHandler().makeServiceCall(page, ServiceHandler.GET).contains("<form"));
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", "asha"));
		form.add(new BasicNameValuePair("password", "pass4321"));
		form.add(new BasicNameValuePair("real_name", "Asha Singh"));
		form.add(new BasicNameValuePair("mobile", "9123456780"));
		form.add(new BasicNameValuePair("email", "asha@example.com"));
		assertTrue(new ServiceHandler().makeServiceCall(page, ServiceHandler.POST, form).contains("successful"));

		assertEquals("Asha Singh", myPref(logIn("asha", "pass4321")).getString("name", ""));
	}

	@Test
	public void forgotPasswordRefusesAnEmptyFieldAndShowsTheReply() {
		Login login = openLogin();
		login.btnforgot.performClick();
		ForgotPassword forgot = next(login, ForgotPassword.class);
		// An empty field gets an error without any request being sent.
		forgot.emailsubmitbtn.performClick();
		assertEquals("Email id is Required!", forgot.retpassword_username.getError().toString());

		forgot.retpassword_username.setText("ravi@example.com");
		forgot.emailsubmitbtn.performClick();
		// The field being cleared is the sign that the reply arrived, and only then is its toast
		// checked.
		waitFor(() -> !forgot.retpassword_username.getText().toString().equals("ravi@example.com"));
		assertEquals("Your password has been sent to your email id", ShadowToast.getTextOfLatestToast());
		assertEquals("", forgot.retpassword_username.getText().toString());
	}

	Editprofile openEditprofile() {
		MainActivity home = logIn("ravi", "secret123");
		shadowOf(home).clickMenuItem(R.id.action_edit_profile);
		Editprofile edit = next(home, Editprofile.class);
		// The form is prefilled from the stored account.
		assertEquals("Ravi Kumar", edit.realrnametxt.getText().toString());
		assertEquals("9876543210", edit.mobilenotxt.getText().toString());
		return edit;
	}

	/**
	 * Every field is set on each call, so each call replaces all five values before saving.
	 */
	static void fill(Editprofile edit, String name, String mobile, String old, String fresh, String again) {
		edit.realrnametxt.setText(name);
		edit.mobilenotxt.setText(mobile);
		edit.oldpasstxt.setText(old);
		edit.newpasswordtxt.setText(fresh);
		edit.retypepasswordtxt.setText(again);
		edit.profilesavebtn.performClick();
	}

	@Test
	public void editProfileChecksItsFields() {
		Editprofile edit = openEditprofile();
		// Each call breaks one rule and keeps the others valid: empty real name, empty old
		// password, mismatched new passwords (which also clears the new password), and a
		// five-digit mobile number.
		fill(edit, "", "9876543210", "secret123", "new123", "new123");
		assertEquals("Real Name is Required!", edit.realrnametxt.getError().toString());
		fill(edit, "Ravi", "9876543210", "", "new123", "new123");
		assertEquals("Old Password is Required!", edit.oldpasstxt.getError().toString());
		fill(edit, "Ravi", "9876543210", "secret123", "new123", "new124");
		assertEquals("New Password and Confirm Password Does not match", edit.retypepasswordtxt.getError().toString());
		assertEquals("", edit.newpasswordtxt.getText().toString());
		fill(edit, "Ravi", "12345", "secret123", "new123", "new123");
		assertEquals("Mobile no. is Required!", edit.mobilenotxt.getError().toString());
		// None of these attempts reached the request step.
		assertFalse(edit.isOk);
	}

	@Test
	public void editProfileFailsOnAWrongPasswordAndLogsOutOnSuccess() {
		Editprofile edit = openEditprofile();
		// An empty mobile passes the checks, unlike the five-digit one above, and the request URL
		// is built before the background reply comes.
		fill(edit, "Ravi K", "", "wrong", "new123", "new123");
		assertTrue(edit.url.startsWith("https://backend.example/api/editprofile.php?"));
		waitFor(() -> "Fail to edit profile".equals(ShadowToast.getTextOfLatestToast()));
		// A failed edit clears the old and retyped passwords.
		assertEquals("", edit.oldpasstxt.getText().toString());
		assertEquals("", edit.retypepasswordtxt.getText().toString());

		fill(edit, "Ravi K", "", "secret123", "new123", "new123");
		waitFor(() -> "Profile update succesfully".equals(ShadowToast.getTextOfLatestToast()));
		// A successful edit clears the stored account and opens Home; logging in with the new
		// password then shows the changed name.
		assertFalse(myPref(edit).contains("status"));
		next(edit, MainActivity.class);
		assertEquals("Ravi K", myPref(logIn("ravi", "new123")).getString("real_name", ""));
	}

	@Test
	public void logOutClearsTheAccountAndShowsTheGuestMenu() {
		MainActivity user = logIn("ravi", "secret123");
		shadowOf(user).clickMenuItem(R.id.action_logout);
		// Logout clears every key in "MyPref", not just status.
		assertTrue(myPref(user).getAll().isEmpty());
		MainActivity guest = next(user, MainActivity.class);
		assertEquals("Hi guest", guest.getSupportActionBar().getSubtitle().toString());
		assertNotNull(menuOf(guest).findItem(R.id.login));
	}

	@Test
	public void addSmsPicksFromTheInboxAndPostsToItsCategory() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		ContentValues inbox = new ContentValues();
		inbox.put("address", "+919000000001");
		inbox.put("body", "Good morning from my inbox");
		MainActivity home = logIn("ravi", "secret123");
		// This inserted row is the one the inbox picker lists first.
		home.getContentResolver().insert(Uri.parse("content://sms/inbox"), inbox);
		shadowOf(home).clickMenuItem(R.id.action_add_sms);
		AddSMS add = next(home, AddSMS.class);

		add.btnsave.performClick();
		assertEquals("Please Enter Text!", add.editTextSMS.getError().toString());

		add.btninbox.performClick();
		// The picker is started for a result; the test builds it from the captured intent and
		// hands its result back with receiveResult.
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("content://sms/inbox", request.intent.getStringExtra("URL"));
		Inbox_Draft_Sent picker = Robolectric.buildActivity(Inbox_Draft_Sent.class, request.intent).setup().get();
		assertEquals("+919000000001", text(row(picker.lv, 0), R.id.lblNumber));
		BrowseTest.tap(picker.lv, 0);
		// Tapping row 0 put that row's body into the result, which becomes the message text.
		shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Good morning from my inbox", add.editTextSMS.getText().toString());
		add.btndraft.performClick();
		request = shadowOf(add).getNextStartedActivityForResult();
		Inbox_Draft_Sent drafts = Robolectric.buildActivity(Inbox_Draft_Sent.class, request.intent).setup().get();
		// Backing out of the drafts picker returns without data, and the earlier text stays.
		drafts.onBackPressed();
		shadowOf(add).receiveResult(request.intent, shadowOf(drafts).getResultCode(), shadowOf(drafts).getResultIntent());
		assertEquals("Good morning from my inbox", add.editTextSMS.getText().toString());

		// Spinner position 2 with English loads the category id asynchronously, and saving waits
		// until it is 3.
		add.maincategoryspinner.setSelection(2);
		add.findViewById(R.id.radioEnglish).performClick();
		waitFor(() -> add.catid == 3);
		add.btnsave.performClick();
		waitFor(() -> "SMS added successfully in Day Wishes SMS".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", add.editTextSMS.getText().toString());

		shadowOf(home).clickMenuItem(R.id.action_my_sms);
		MySms mine = next(home, MySms.class);
		waitForRows(mine.lv);
		assertEquals("Good morning from my inbox", text(row(mine.lv, 0), R.id.maintitle));
		assertEquals("By Ravi Kumar", text(row(mine.lv, 0), R.id.title));

		// Opening row 0 of Home's sixth category now reports 15, one more than the 14 that
		// BrowseTest sees before the new SMS.
		assertEquals("15", BrowseTest.openList(home, 5, 0).total_sms);
	}

	@Test
	public void mySmsPagesTheUsersOwnSms() {
		MainActivity home = logIn("ravi", "secret123");
		shadowOf(home).clickMenuItem(R.id.action_my_sms);
		MySms mine = next(home, MySms.class);
		waitForRows(mine.lv);
		// The user's SMS fill five pages.
		assertEquals("Page 1/5", mine.pagebut.getText().toString());
		mine.next.performClick();
		// Waiting on both the label and the row count makes sure page 2's rows have arrived, not
		// just the label.
		waitFor(() -> mine.pagebut.getText().toString().equals("Page 2/5") && mine.smssList.size() == 5);

		// Picked again while the first pick's page is on its way, the last pick's rows alone show.
		whileServerWaits(() -> {
			// The page stays at 2 while the total drops to 2, so this is the last page and Next is
			// hidden.
			for (int language : new int[] { 0, 1 }) {
				shadowOf(mine).clickMenuItem(R.id.language);
				BrowseTest.chooseInDialog(language);
			}
		});
		waitFor(() -> mine.smssList.size() == 4);
		assertEquals("Page 2/2", mine.pagebut.getText().toString());
		assertEquals(View.GONE, mine.next.getVisibility());

		// Forward without the messaging app says so.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(mine.lv, 0).findViewById(R.id.forward).performClick();
		assertEquals("SMS faild, please try again later!", ShadowToast.getTextOfLatestToast());
	}
}
