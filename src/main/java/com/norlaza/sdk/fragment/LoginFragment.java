/*
 * Shows a two-item dialog whose choice starts a YSDK login, with index 0 on ePlatform.QQ and any
 * other index on ePlatform.WX, and keeps a public flag telling whether the dialog is on screen.
 */
package com.norlaza.sdk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The YSDK channel's login dialog: QQ or WeChat.
 */
public class LoginFragment extends DialogFragment {

	/**
	 * True from a call to show until the dialog is dismissed.
	 */
	public boolean isShowing = false;

	@Override
	public void show(FragmentManager manager, String tag) {
		isShowing = true;
		super.show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("请选择登录方式")
				.setItems(new String[] { "QQ登录", "微信登录" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's index, so 0 picks QQ and 1, the only other
						// item, picks WX.
						YSDKApi.login(which == 0 ? ePlatform.QQ : ePlatform.WX);
					}
				}).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		isShowing = false;
		super.onDismiss(dialog);
	}
}
