/*
 * Tests browsing without an account: Home's rows, categories and subcategories, paged SMS lists,
 * the latest and popular tabs, search, per-row actions, favourites, the language choice, rating
 * and sharing, and leaving Home with a double Back. Static helpers build a row straight from a
 * list's adapter, read a TextView in it, tap it with performItemClick and pick an item in the
 * latest alert dialog; AccountTest imports these too. Each test follows started activities with
 * next and waits for background loads with waitFor.
 */
package com.seldazo.co.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestBase {
	static View row(ListView lv, int position) {
		// Passing null as convertView builds a new row on each call, so the row reflects the data
		// at that moment, and its buttons run the adapter's own listeners.
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void tap(ListView lv, int position) {
		// The id passed is 0, so these taps only exercise listeners that use the position.
		lv.performItemClick(row(lv, position), position, 0);
	}

	static void chooseInDialog(int item) {
		// This needs the dialog to have been opened just before, since it acts on the latest alert
		// dialog.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** From Home, a category, then one of its rows: the SMS list it opens, loaded. */
	static SMSList openList(MainActivity home, int category, int subcategory) {
		// category counts every row Home shows, so 5 is the sixth row.
		tap(home.lv, category);
		SubCategory sub = next(home, SubCategory.class);
		waitForRows(sub.lv);
		tap(sub.lv, subcategory);
		SMSList list = next(sub, SMSList.class);
		waitForRows(list.lv);
		return list;
	}

	@Test
	public void homeListsAdCategoriesTheLatestRowAndCategories() {
		MainActivity home = startHome();
		String[] names = { "Festival SMS", "New Year SMS", "Latest SMS And Popular SMS", "Love Romantic SMS",
				"Shayari SMS", "Day Wishes SMS" };
		// Each row's count is shown in its price view; the latest row shows 1000.
		String[] counts = { "2", "1", "1000", "3", "3", "14" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(home.lv, i), R.id.title));
			assertEquals(counts[i], text(row(home.lv, i), R.id.price));
		}
		ImageView image = (ImageView) row(home.lv, 5).findViewById(R.id.rowimage);
		// The stub's image is 32 pixels wide, so waiting for that width means ImageLoader's
		// download has replaced the placeholder.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);

		assertEquals(View.VISIBLE, home.txtheader.getVisibility());
		assertEquals("Welcome to True SMS! Rate us on the store.", home.txtheader.getText().toString());
		home.txtheader.performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=com.seldazo.co.android", store.getDataString());

		// Row 0 opens an SMSList directly, with no SubCategory step.
		tap(home.lv, 0);
		SMSList festival = next(home, SMSList.class);
		waitForRows(festival.lv);
		assertEquals(2, festival.lv.getAdapter().getCount());
		assertEquals("Happy Diwali! May the lights fill your home with joy.", text(row(festival.lv, 0), R.id.maintitle));
	}

	@Test
	public void homeWithoutNetworkSaysSoAndAsksNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Method.isNetworkStatusAvialable returns false for a null active network, so Home shows a
		// toast and sets no adapter.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(home.lv.getAdapter());
	}

	@Test
	public void aCategoryListsItsSubcategoriesLedByAll() {
		MainActivity home = startHome();
		tap(home.lv, 5);
		SubCategory sub = next(home, SubCategory.class);
		assertEquals("3", sub.getIntent().getStringExtra("cid"));
		waitForRows(sub.lv);
		// The "All" row comes first and shows the category's total of 14, the same count as Home,
		// followed by each subcategory.
		assertEquals(3, sub.lv.getAdapter().getCount());
		assertEquals("All Day Wishes SMS", text(row(sub.lv, 0), R.id.title));
		assertEquals("14", text(row(sub.lv, 0), R.id.price));
		assertEquals("Good Morning", text(row(sub.lv, 1), R.id.title));
		assertEquals("12", text(row(sub.lv, 1), R.id.price));

		tap(sub.lv, 0);
		SMSList all = next(sub, SMSList.class);
		waitForRows(all.lv);
		// With five rows a page, 14 SMS need three pages (5, 5, 4).
		assertEquals("Page 1/3", all.pagebut.getText().toString());
		tap(sub.lv, 2);
		SMSList night = next(sub, SMSList.class);
		waitForRows(night.lv);
		assertEquals("Good night, sleep tight and dream of stars.", text(row(night.lv, 0), R.id.maintitle));
	}

	@Test
	public void anSmsListPagesWithNextPreviousAndThePicker() {
		SMSList list = openList(startHome(), 5, 1);
		// Subcategory 1 holds 12 SMS, so its pages hold 5, 5 and 2, as the steps below confirm.
		assertEquals("Page 1/3", list.pagebut.getText().toString());
		assertEquals(5, list.lv.getAdapter().getCount());
		// Previous is hidden on the first page and Next on the last page.
		assertEquals(View.GONE, list.previous.getVisibility());
		assertEquals(View.VISIBLE, list.next.getVisibility());

		list.next.performClick();
		waitFor(() -> list.pagebut.getText().toString().equals("Page 2/3") && list.smssList.size() == 5);
		assertEquals(View.VISIBLE, list.previous.getVisibility());
		list.next.performClick();
		waitFor(() -> list.pagebut.getText().toString().equals("Page 3/3") && list.smssList.size() == 2);
		assertEquals(View.GONE, list.next.getVisibility());

		list.previous.performClick();
		waitFor(() -> list.pagebut.getText().toString().equals("Page 2/3") && list.smssList.size() == 5);
		// The page label opens a dialog of pages, and item 0 is page 1.
		list.pagebut.performClick();
		chooseInDialog(0);
		waitFor(() -> list.pagebut.getText().toString().equals("Page 1/3") && list.smssList.size() == 5);
		assertEquals("Good morning! May your day be as bright as the sun.", text(row(list.lv, 0), R.id.maintitle));
	}

	@Test
	public void latestAndPopularAreTwoPagedTabs() {
		MainActivity home = startHome();
		tap(home.lv, 2);
		LatestAndPopularSMS tabs = next(home, LatestAndPopularSMS.class);
		assertEquals("Latest SMS", tabs.mSectionsPagerAdapter.getPageTitle(0));
		assertEquals("Popular SMS", tabs.mSectionsPagerAdapter.getPageTitle(1));
		FragmentLatest latest = null;
		FragmentPopular popular = null;
		// The tabs are found by type, whatever order the fragment manager gives them in.
		for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) {
			latest = tab instanceof FragmentLatest ? (FragmentLatest) tab : latest;
			popular = tab instanceof FragmentPopular ? (FragmentPopular) tab : popular;
		}
		// A final copy is kept because the lambdas below cannot capture popular, which was
		// reassigned in the loop.
		FragmentPopular popularTab = popular;
		waitForRows(latest.lv);
		waitForRows(popular.lv);
		assertEquals("Page 1/5", latest.pagebut.getText().toString());
		assertEquals("Happy New Year! Wishing you twelve months of success.", text(row(latest.lv, 0), R.id.maintitle));
		assertEquals("You are the reason I smile every day.", text(row(popular.lv, 0), R.id.maintitle));
		assertEquals("9", text(row(popular.lv, 0), R.id.txtlikecount));
		// A page's rows reach each tab's list on the main thread alone.
		answeredBeforeTheMainThreadRuns(popular.next::performClick);
		// The reply has arrived but the main looper has not run yet, and the list is still empty,
		// so Next must clear it on the click.
		assertTrue(popular.smssList.isEmpty());
		waitFor(() -> popularTab.pagebut.getText().toString().equals("Page 2/5") && popularTab.smssList.size() == 5);
		// Latest's Next is not awaited here; pickTheLastOfFivePages below waits for that tab's
		// final state.
		answeredBeforeTheMainThreadRuns(latest.next::performClick);
		assertTrue(latest.smssList.isEmpty());

		pickTheLastOfFivePages(popular.pagebut, popular.next, popular.smssList);
		pickTheLastOfFivePages(latest.pagebut, latest.next, latest.smssList);
	}

	/** Picks the last of five pages: its three rows show, and Next is gone. */
	static void pickTheLastOfFivePages(Button pagebut, ImageButton next, List<?> rows) {
		// Five pages whose last holds three rows means 23 SMS: 5 + 5 + 5 + 5 + 3.
		pagebut.performClick();
		chooseInDialog(4);
		waitFor(() -> pagebut.getText().toString().equals("Page 5/5") && rows.size() == 3);
		assertEquals(View.GONE, next.getVisibility());
	}

	@Test
	public void searchRefusesEmptyTextAndListsOnlyMatches() {
		MainActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.action_example);
		Search search = next(home, Search.class);
		// Empty text gets an error, and no activity is started.
		search.searchbtn.performClick();
		assertEquals("Please Enter Search Text!", search.searchtxt.getError().toString());
		assertNull(shadowOf(search).getNextStartedActivity());

		search.searchtxt.setText("good morning");
		search.searchbtn.performClick();
		SearchClass results = next(search, SearchClass.class);
		waitForRows(results.lv);
		// Two pages with one row on the second means six matches at five per page.
		assertEquals("Page 1/2", results.pagebut.getText().toString());
		for (int i = 0; i < results.lv.getAdapter().getCount(); i++) {
			// Matching ignores case, so every row contains the phrase in some case.
			assertTrue(text(row(results.lv, i), R.id.maintitle).toLowerCase().contains("good morning"));
		}
		answeredBeforeTheMainThreadRuns(results.next::performClick);
		assertTrue(results.smssList.isEmpty());
		waitFor(() -> results.pagebut.getText().toString().equals("Page 2/2") && results.smssList.size() == 1);
	}

	@Test
	public void rowActionsCopyShareLikeAndFavourite() {
		SMSList list = openList(startHome(), 5, 1);
		View row = row(list.lv, 0);
		String sms = "Good morning! May your day be as bright as the sun.";

		row.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(sms, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		row.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		// Share opens a chooser whose wrapped intent carries the SMS as its text.
		assertEquals(sms, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		row.findViewById(R.id.whatsapp).performClick();
		// This button's chooser wraps an intent aimed at one named messaging package.
		Intent whatsapp = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		row.findViewById(R.id.forward).performClick();
		// Forward starts its intent directly, with the SMS as its text.
		assertEquals(sms, shadowOf(list).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.like).performClick();
		assertEquals("Thanks for Liked this SMS", ShadowToast.getTextOfLatestToast());
		// A second like or favourite on the same SMS gets the "Already" reply, so both actions
		// remember the SMS.
		row.findViewById(R.id.like).performClick();
		assertEquals("You have Already Liked this SMS", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.favourite).performClick();
		assertEquals("Message is Added to Favourite", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.favourite).performClick();
		assertEquals("Message is Already Favourite", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesListNewestFirstAndDelete() {
		MainActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.action_favourite);
		FavouriteSMS empty = next(home, FavouriteSMS.class);
		assertEquals("No Favourite SMS", ShadowToast.getTextOfLatestToast());
		// With no favourites the list has an adapter with zero rows, and a toast says so.
		assertEquals(0, empty.lv.getAdapter().getCount());

		DatabaseHandler db = new DatabaseHandler(home);
		// "10" is added last and shows first, so the list is newest first.
		db.addContact("9", "nine");
		db.addContact("10", "ten");
		shadowOf(home).clickMenuItem(R.id.action_favourite);
		FavouriteSMS favourites = next(home, FavouriteSMS.class);
		assertEquals("10", text(row(favourites.lv, 0), R.id.txtid));
		assertEquals("ten", text(row(favourites.lv, 0), R.id.maintitle));

		View first = row(favourites.lv, 0);
		first.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) favourites.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ten", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Deleting reopens FavouriteSMS, and the new copy shows only "9".
		first.findViewById(R.id.delete).performClick();
		FavouriteSMS after = next(favourites, FavouriteSMS.class);
		assertEquals(1, after.lv.getAdapter().getCount());
		assertEquals("9", text(row(after.lv, 0), R.id.txtid));
	}

	@Test
	public void theChosenLanguageIsKeptAndFiltersTheLists() {
		MainActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.language);
		chooseInDialog(1);
		// Item 1 stores "H" under "lang" in the "SMS" preferences; "B" here is only the default
		// for the lookup.
		assertEquals("H", home.getSharedPreferences("SMS", 0).getString("lang", "B"));

		SMSList hindi = openList(home, 5, 1);
		// In Hindi, subcategory 1 holds four SMS, which fit on one page.
		assertEquals("Page 1/1", hindi.pagebut.getText().toString());
		assertEquals(4, hindi.lv.getAdapter().getCount());
		assertEquals("सुप्रभात! आपका दिन शुभ हो।", text(row(hindi.lv, 0), R.id.maintitle));

		// Picked again while the first pick's page is on its way, the last pick's rows alone show.
		whileServerWaits(() -> {
			// The last pick is 1 again, so the same four Hindi rows come back, not language 2's.
			for (int language : new int[] { 2, 1 }) {
				shadowOf(hindi).clickMenuItem(R.id.language);
				chooseInDialog(language);
			}
		});
		waitFor(() -> hindi.smssList.size() == 4);
		assertEquals("सुप्रभात! आपका दिन शुभ हो।", text(row(hindi.lv, 0), R.id.maintitle));
	}

	@Test
	public void rateAndShareTheApp() {
		MainActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.action_rate_app);
		assertEquals("market://details?id=com.seldazo.co.android", shadowOf(home).getNextStartedActivity().getDataString());
		shadowOf(home).clickMenuItem(R.id.action_share_app);
		Intent share = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text links to the app by its package id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.seldazo.co.android"));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesHome() {
		MainActivity home = startHome();
		// The event times are 2500 ms and then 500 ms apart: the second press is outside the
		// two-second window, so Home stays, and the third follows within it, so Home finishes.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(10000, 10000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(12500, 12500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(13000, 13000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(home.isFinishing());
	}
}
