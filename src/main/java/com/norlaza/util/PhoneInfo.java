/*
 * Reports device facts through one shared instance whose context is replaced by the application
 * context on each getInstance call. Model and screen size come straight from the system. Operator
 * and network type fall back to "" and "none" when a service or value is missing. The device id is
 * resolved once per process and then cached in a field.
 */
package com.norlaza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * The device facts the SDK reports: model, device id, operator, screen size, network type.
 */
public class PhoneInfo {

	private static PhoneInfo instance;
	private Context cxt;
	private String devId;

	public static PhoneInfo getInstance(Context cxt, String type) {
		if (instance == null) {
			instance = new PhoneInfo();
		}
		// Storing the application context keeps no activity in the singleton; getInstance must run
		// before any getter, since every getter reads cxt.
		instance.cxt = cxt.getApplicationContext();
		return instance;
	}

	public String getPhoType() {
		return Build.MODEL;
	}

	/** ANDROID_ID, or an id made once and kept when the system gives none. */
	public String getDevId() {
		if (devId == null) {
			devId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
			// When ANDROID_ID is missing or empty, a UUID is kept in its own preferences file, so
			// the same id comes back on later launches.
			if (devId == null || devId.equals("")) {
				SharePerencesUtil sp = new SharePerencesUtil();
				sp.init(cxt, "norlaza_device");
				devId = sp.loadString("deviceId");
				if (devId.equals("")) {
					// Removing the four dashes leaves 32 hex characters.
					devId = UUID.randomUUID().toString().replace("-", "");
					sp.save("deviceId", devId);
				}
			}
		}
		return devId;
	}

	public String getOperator() {
		TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm != null ? tm.getNetworkOperatorName() : null;
		return name == null ? "" : name;
	}

	public int getPhoPixX() {
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getPhoPixY() {
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
		String type = ni == null ? null : ni.getTypeName();
		return type == null ? "none" : type;
	}
}
