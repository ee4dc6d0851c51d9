/*
 * Writes each message at info level under one fixed tag; a null message prints as "null".
 */
package com.norlaza.util;

import android.util.Log;

public class GALog {

	private static final String TAG = "norlaza";

	public static void print(String msg) {
		Log.i(TAG, "" + msg);
	}
}
