/*
 * Builds a loading dialog that the user cannot cancel and whose image spins; the layout, view,
 * animation and style are all looked up by name at run time.
 */
package com.norlaza.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norlaza.loginsdk.SdkUtil;

public class DialogUtil {

	/**
	 * A spinner dialog that the user cannot cancel; shown while a request runs.
	 */
	public static Dialog createLoadingDialog(Context cxt) {
		Res res = SdkUtil.getInstance().getRes();
		View v = LayoutInflater.from(cxt).inflate(res.layout("sdk_login_loading_layout"), null);
		ImageView spinner = (ImageView) v.findViewById(res.id("sdk_login_loading_iv"));
		spinner.startAnimation(AnimationUtils.loadAnimation(cxt, res.anim("sdk_loading_dialog_anim")));
		// The style is found by name in the app's package; if it does not exist, getIdentifier
		// gives 0 and the dialog uses the default dialog theme.
		Dialog dialog = new Dialog(cxt, cxt.getResources().getIdentifier("loading_dialog", "style", cxt.getPackageName()));
		dialog.setCancelable(false);
		dialog.setContentView(v);
		return dialog;
	}
}
