/*
 * User centre for the logged-in account. It shows GALoginCenter's account, changes the password
 * with the old one, opens the bind-phone view, and logs out through NorlaZaSdk before closing the
 * activity.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;

/**
 * The logged-in account: change password, bind phone, log out.
 */
public class GAUserCenterFragment extends BaseFragment {

	private EditText oldEdit, newEdit, confirmEdit;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_usercenter"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("用户中心");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});
		TextView account = (TextView) view.findViewById(res.id("account"));
		// The account is read once when the view is built, so a later session change is not shown
		// until the view is built again.
		account.setText("账号：" + GALoginCenter.getInstance().getAccount());
		oldEdit = getPasswordEditText(view.findViewById(res.id("pwdView")));
		oldEdit.setHint("请输入原密码");
		newEdit = getPasswordEditText(view.findViewById(res.id("newpwdView")));
		newEdit.setHint("请输入新密码");
		confirmEdit = getPasswordEditText(view.findViewById(res.id("confirmpwdView")));
		confirmEdit.setHint("请再次输入新密码");
		view.findViewById(res.id("modify")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		view.findViewById(res.id("bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showBindPhoneView();
			}
		});
		view.findViewById(res.id("logout")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaSdk.getInstance().logout();
				NorlaZaMainActivity.closeActivity();
			}
		});
	}

	private void changePassword() {
		String oldPwd = oldEdit.getText().toString();
		final String pwd = newEdit.getText().toString();
		// Both old and new passwords must pass isPassword, and the new one must match its
		// confirmation; the first failed check ends the method with no request.
		if (!isPassword(oldPwd) || !isPassword(pwd) || !isSamePassword(pwd, confirmEdit.getText().toString())) {
			return;
		}
		loading.show();
		// GALoginCenter sends its stored account and token with the old password. On success it
		// replaces its kept password with the new one, so doLoginAgain keeps working.
		GALoginCenter.getInstance().changePassword(oldPwd, pwd, new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(final Boolean isSuccess, final String err) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						if (isSuccess) {
							// The saved account info is updated too, under the current session's
							// account, so the remembered login matches the server.
							SdkUtil.getInstance().getAccountInfo().updatePassword(GALoginCenter.getInstance().getAccount(), pwd);
							showToast("密码修改成功");
						} else {
							// A failure shows the server's message, or the network-failure message
							// when no answer came, as a toast.
							showToast(err);
						}
					}
				});
			}
		});
	}
}
