/*
 * Builds a toast but does not show it; its view is inflated from the SDK's layout, found by name,
 * and carries the message text.
 */
package com.norlaza.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.loginsdk.SdkUtil;

public class ToastUtil {

	/**
	 * A toast in the SDK's login style; null when there is no context.
	 */
	public static Toast createToast(Context cxt, String msg, int duration) {
		if (cxt == null) {
			return null;
		}
		Res res = SdkUtil.getInstance().getRes();
		View v = LayoutInflater.from(cxt).inflate(res.layout("toast_login_layout"), null);
		((TextView) v.findViewById(res.id("toast_login_tv"))).setText(msg);
		// The toast is built on the application context, so it holds no reference to the activity
		// that was passed in.
		Toast toast = new Toast(cxt.getApplicationContext());
		toast.setDuration(duration);
		toast.setView(v);
		return toast;
	}
}
