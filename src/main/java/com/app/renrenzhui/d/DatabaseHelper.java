/*
 * Keeps one process-wide SQLite helper whose database file is named after the current chat user,
 * with tables for users, friend-invite messages and blocked groups or ids. getInstance builds it
 * lazily from the application context, and closeDB closes the database and drops the instance, so
 * the next getInstance opens the file for whichever user is then logged in.
 */
package com.app.renrenzhui.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.renrenzhui.e.HxSdkHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	private static final int DATABASE_VERSION = 3;

	
	private DatabaseHelper(Context context) {
		super(context, getDbName(), null, DATABASE_VERSION);
	}
	
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * The name is read only when the helper is constructed; a user name "u1" gives "u1_demo.db".
	 */
	private static String getDbName() {
		return HxSdkHelper.getInstance().getUserName() + "_demo.db";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户表创建
		db.execSQL("CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);");
		// 邀请表创建
		db.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ");
		// 屏蔽的群组和用户
		db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both checks run in order, so a version-1 database first gets the avatar column and then
		// the pref table.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
		}
		if (oldVersion < 3) {
			db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
		}
	}
	
	/**
	 * Clearing the instance matters as much as closing: it forces a fresh helper, and a fresh file
	 * name, on the next getInstance.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			instance = null;
		}
		
	}
	
}
