/*
 * Lazily opens the private preference file "config" once into a static field and offers string
 * save, string read and clear-all over it; every write commits synchronously, and a missing key
 * returns the supplied default.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sharedpreferences类
 * 
 */
public class UserPrefs {
	private static String TAG = UserPrefs.class.getSimpleName();
	private static SharedPreferences prefs;

	public static void saveString(Context context, String key, String value) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}

	public static void clearAll(Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}
	public static String getString(Context context, String key, String defValue) {
		if (prefs == null)
			prefs = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

}
