/*
 * Reads and writes chat contacts in one SQLite table obtained through the shared DatabaseHelper.
 * saveUser writes one row built from a User, and getUserMap loads every row back into a map keyed
 * by username.
 */
package com.app.renrenzhui.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.renrenzhui.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人表（uers）的读写
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private DatabaseHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	/**
	 * 保存一个联系人，同名的覆盖
	 */
	public void saveUser(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		db.replace(TABLE_NAME, null, values);
	}

	/**
	 * 全部联系人，以username为键
	 */
	public Map<String, User> getUserMap() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads all columns and all rows with no ordering, so an empty table yields an empty map.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
			// If two rows share a username, the row read later replaces the earlier one in the
			// map.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}
}
