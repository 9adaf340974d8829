package com.welmevel.assistant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmevel.assistant.module.chat.util.model.User;

import java.util.List;

/**
 * Keeps the chat contacts in the app's SQLite database.
 */
public class UserDao {
	private static final String TABLE_NAME = "users";
	private DbOpenHelper mHelper;

	public UserDao(Context context) {
		mHelper = new DbOpenHelper(context);
	}

	/**
	 * Replaces the stored contacts with the given list.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Deleting every row first makes the save a full replacement, so contacts not in the list
		// are dropped.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// replace rather than insert: a username repeated in the list keeps its last row
			// instead of failing on the primary key.
			db.replace(TABLE_NAME, null, values);
		}
		mHelper.close();
	}

	/**
	 * Creates the contacts table in the database file assistant.db.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			// Schema version 1. onCreate runs only when the database file does not exist yet.
			super(context, "assistant.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
