package com.seldazo.co.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of favourite messages, with one row per server message id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "LOVELYSMS";

	// Favourites table name
	private static final String TABLE_ONLYSMS = "lovelysms";

	// Favourites table column names
	private static final String KEY_ID = "smsid";
	private static final String KEY_SMS = "favouritesms";

	public DatabaseHandler(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which drops the table, so all saved favourites
		// are lost.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_ONLYSMS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_SMS + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ONLYSMS);

		// Create tables again
		onCreate(db);
	}

	// Adding a favourite message unless it is already stored
	public String addContact(String id, String sms) {
		// The lookup by id keeps favourites unique. A stored id only returns the "Already
		// Favourite" text, and nothing is inserted.
		String selectQuery = "SELECT  * FROM " + TABLE_ONLYSMS + " where "
				+ KEY_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		String message = "";
		boolean stored = cursor.moveToFirst();
		cursor.close();
		if (stored) {
			message = "Message is Already Favourite";
		} else {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, id); // sms id
			values.put(KEY_SMS, sms); // sms text

			// Inserting Row
			db.insert(TABLE_ONLYSMS, null, values);
			db.close(); // Closing database connection
			message = "Message is Added to Favourite";
		}

		return message;

	}

	// Getting all favourites, newest id first
	public Cursor getAllContacts() {
		// Sorting by smsid DESC puts the highest id first. The caller owns the returned cursor and
		// must close it.
		String selectQuery = "SELECT  * FROM " + TABLE_ONLYSMS + " ORDER BY "
				+ KEY_ID + " DESC ";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;

	}

	// Deleting single favourite
	public void deleteContact(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting an id that is not stored changes nothing and raises no error.
		db.delete(TABLE_ONLYSMS, KEY_ID + " = ?", new String[] { String.valueOf(id) });
		db.close();
	}
}
