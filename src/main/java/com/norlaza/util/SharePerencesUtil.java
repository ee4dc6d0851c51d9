package com.norlaza.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one SharedPreferences file; save applies at once and SaveParams forces the
 * pending writes to disk.
 */
public class SharePerencesUtil {

	private static SharePerencesUtil instance;
	private SharedPreferences sp;

	public static SharePerencesUtil getInstance() {
		if (instance == null) {
			instance = new SharePerencesUtil();
		}
		return instance;
	}

	/**
	 * Every other method needs init first. The application context keeps no activity alive, and
	 * MODE_PRIVATE limits the file to this app.
	 */
	public void init(Context cxt, String name) {
		sp = cxt.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String loadString(String key) {
		// A missing key reads as "" and never as null, so callers test with equals("").
		return sp.getString(key, "");
	}

	public void save(String key, String value) {
		// apply changes the in-memory value at once and writes to disk later.
		sp.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}

	public void SaveParams() {
		if (sp != null) {
			sp.edit().commit();
		}
	}
}
