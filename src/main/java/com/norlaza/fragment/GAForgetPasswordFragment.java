/*
 * First step of the password reset. The typed account goes to GALoginCenter.sendBindPhoneCode,
 * which looks up the account's bound phone on a background thread. On success the stored phone is
 * asked for an SMS code, the account is handed to GAResetPasswordFragment through its static
 * setter, and the reset view is shown. On failure the server's message appears in an alert.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;

/**
 * First step of the password reset: the account, whose bound phone gets the SMS code.
 */
public class GAForgetPasswordFragment extends BaseFragment {

	private EditText userEdit;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_forgetpassword"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("找回密码");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showLoginView();
			}
		});
		userEdit = getUserEditText(view.findViewById(res.id("userView")));
		Button next = (Button) view.findViewById(res.id("greenBtn"));
		next.setText("下一步");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
	}

	/**
	 * The account is only checked for being empty after trimming; whether it exists is known only
	 * from the server's answer.
	 */
	private void sendCode() {
		final String acc = userEdit.getText().toString().trim();
		if (acc.equals("")) {
			showToast("用户名不能为空");
			return;
		}
		loading.show();
		GALoginCenter.getInstance().sendBindPhoneCode(acc, new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(final Boolean isSuccess, final String err) {
				// The listener is called from the request's background thread, so the views are
				// touched only after switching to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						if (isSuccess) {
							// getPhone is read only after success, because sendBindPhoneCode
							// stores the phone just before calling back. sendCode reports no
							// result, so a failed SMS send is not shown here.
							GALoginCenter.getInstance().sendCode(GALoginCenter.getInstance().getPhone());
							GAResetPasswordFragment.setAccount(acc);
							NorlaZaMainActivity.showResetPasswordView();
						} else {
							showAlter("获取验证失败", err);
						}
					}
				});
			}
		});
	}
}
