// Stand-in for the phone's SMS store (content://sms/inbox, /draft, /sent), a part of the host that
// Robolectric lacks. Register it under the authority "sms" (Robolectric.setupContentProvider);
// it keeps the messages inserted into each box in memory and lists them back.
package sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsStore extends ContentProvider {
	private final List<Object[]> rows = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = rows.size() + 1;
		rows.add(new Object[] { id, uri.getLastPathSegment(), values.getAsString("address"), values.getAsString("body") });
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "box", "address", "body" });
		for (Object[] row : rows) {
			if (row[1].equals(uri.getLastPathSegment())) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
