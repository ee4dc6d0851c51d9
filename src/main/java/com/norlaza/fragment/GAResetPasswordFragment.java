/*
 * Second step of the password reset. The SMS code and the new password, typed twice, are sent with
 * the account to GALoginCenter.resetPassword. On success the saved account info gets the new
 * password and the login view is shown; otherwise the server's message appears in an alert.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;

/**
 * Second step of the password reset: the SMS code and the new password twice.
 */
public class GAResetPasswordFragment extends BaseFragment {

	/**
	 * Static so that the value set by GAForgetPasswordFragment before this view is shown reaches
	 * whichever instance is created; it must be set before reset runs.
	 */
	private static String account;
	private EditText codeEdit, pwdEdit, confirmEdit;

	public static void setAccount(String acc) {
		account = acc;
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_resetpassword"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("重置密码");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showLoginView();
			}
		});
		codeEdit = getCodeEditText(view.findViewById(res.id("codeView")));
		pwdEdit = getPasswordEditText(view.findViewById(res.id("newpwdView")));
		pwdEdit.setHint("请输入新密码");
		confirmEdit = getPasswordEditText(view.findViewById(res.id("confirmpwdView")));
		confirmEdit.setHint("请再次输入新密码");
		Button ok = (Button) view.findViewById(res.id("greenBtn"));
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	private void reset() {
		String code = codeEdit.getText().toString();
		final String pwd = pwdEdit.getText().toString();
		// The checks run in order and stop at the first failure, so a bad code is caught before
		// the passwords are compared; on any failure no request is sent.
		if (!isCode(code) || !isPassword(pwd) || !isSamePassword(pwd, confirmEdit.getText().toString())) {
			return;
		}
		loading.show();
		GALoginCenter.getInstance().resetPassword(account, code, pwd, new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(final Boolean isSuccess, final String err) {
				// The answer arrives on the request's background thread, hence the switch to the
				// UI thread before touching the views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						if (isSuccess) {
							// Updating the saved password keeps the login view's dropdown, which
							// fills the password from this store, in step with the server.
							SdkUtil.getInstance().getAccountInfo().updatePassword(account, pwd);
							showToast("密码修改成功");
							NorlaZaMainActivity.showLoginView();
						} else {
							showAlter("修改失败", err);
						}
					}
				});
			}
		});
	}
}
