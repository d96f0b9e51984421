/*
 * Reads the rows at the content URI given in the "URL" extra into a list of body/address maps and
 * shows them through AddSMS's adapter. Tapping a row finishes with RESULT_OK and that row's body.
 * The list is filled once in onCreate before the adapter is set, so list positions and shown
 * positions match.
 */
package com.seldazo.co.android;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the phone's messages in the box named by the "URL" extra (content://sms/inbox, draft or
 * sent); a tapped message goes back to AddSMS in the "MESSAGE" extra.
 */
public class Inbox_Draft_Sent extends ActionBarActivity {
	ArrayList<HashMap<String, String>> smsList = new ArrayList<HashMap<String, String>>();
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox_draft_sent);

		// The null projection, selection and sort order ask for every column of every row, in the
		// provider's default order.
		Cursor cursor = getContentResolver().query(
				Uri.parse(getIntent().getStringExtra("URL")), null, null, null, null);
		// A null cursor leaves smsList empty, so the screen shows an empty list instead of
		// failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> sms = new HashMap<String, String>();
				sms.put("body", cursor.getString(cursor.getColumnIndex("body")));
				sms.put("address", cursor.getString(cursor.getColumnIndex("address")));
				smsList.add(sms);
			}
			// Everything needed has already been copied into smsList, so the cursor can be
			// released here.
			cursor.close();
		}

		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new AddSMS.InboxAdapter(this, smsList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// Backing out without a tap sets no result, and AddSMS keeps its text, as the
				// drafts case in AccountTest checks.
				data.putExtra("MESSAGE", smsList.get(position).get("body"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
