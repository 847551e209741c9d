/*
 * Static helpers that read and write single values in the private "config" preferences file. Each
 * get returns the given default when the key is absent. Each put opens its own editor and calls
 * commit.
 */
package com.rallarex.passportreader.upload;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static String prefsName = "config";

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static String getString(Context con, String key, String defval) {
		return getPrefs(con).getString(key, defval);
	}

	public static int getInt(Context con, String key, int defval) {
		return getPrefs(con).getInt(key, defval);
	}

	public static boolean getBoolean(Context con, String key, Boolean defval) {
		return getPrefs(con).getBoolean(key, defval);
	}

	/**
	 * commit writes synchronously on the calling thread and returns whether the write succeeded,
	 * so callers can check each put.
	 */
	public static boolean putInt(Context con, String key, int value) {
		SharedPreferences.Editor edit = getPrefs(con).edit();
		edit.putInt(key, value);
		return edit.commit();
	}

	public static boolean putBoolean(Context con, String key, Boolean value) {
		SharedPreferences.Editor edit = getPrefs(con).edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}

	public static boolean putString(Context con, String key, String value) {
		SharedPreferences.Editor edit = getPrefs(con).edit();
		edit.putString(key, value);
		return edit.commit();
	}
}
