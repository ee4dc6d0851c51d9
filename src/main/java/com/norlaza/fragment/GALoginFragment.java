/*
 * Account login screen. The fields are filled from the saved account info, and the login button
 * checks the input and hands account and password to GALoginCenter.login. The other buttons switch
 * to the registration, phone-login and forgot-password views. The answer is handled by the
 * listener that SGAutoLoginFragment.manualLogin builds, after SGAutoLoginFragment has been given
 * the same account and password.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.CheckString;
import com.norlaza.view.DropdownView;

/**
 * Account (or phone) and password login, with the remembered accounts in a dropdown.
 */
public class GALoginFragment extends BaseFragment {

	private EditText userEdit, pwdEdit;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_login"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("账号登录");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});

		// The saved account info feeds both the dropdown list of remembered accounts and the last
		// account used.
		final AccountInfo info = SdkUtil.getInstance().getAccountInfo();
		View userView = view.findViewById(res.id("userView"));
		userEdit = getUserEditText(userView);
		View pwdView = view.findViewById(res.id("pwdView"));
		pwdEdit = getPasswordEditText(pwdView);
		addViewPasswordBtn((LinearLayout) pwdView.findViewWithTag("layout"), pwdEdit);
		// Picking a remembered account fills in its saved password as well as the account.
		addDrowdownBtn((LinearLayout) userView.findViewWithTag("layout"), userEdit, info.getAccountOrder(),
				new DropdownView.OnClickDropdownViewListener() {
					@Override
					public void onClick(String acc) {
						userEdit.setText(acc);
						pwdEdit.setText(info.loadPassword(acc));
					}
				});
		// An empty last account leaves the account field untouched.
		String last = info.loadLastLoginAcc();
		if (!last.equals("")) {
			userEdit.setText(last);
		}

		Button login = (Button) view.findViewById(res.id("greenBtn"));
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		view.findViewById(res.id("regbutton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showQuickRegisterView();
			}
		});
		view.findViewById(res.id("ykbutton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showRegisterView();
			}
		});
		view.findViewById(res.id("phone_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showPhoneLoginView();
			}
		});
		view.findViewById(res.id("forget_password")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showForgetPasswordView();
			}
		});
	}

	private void doLogin() {
		// The account is trimmed but the password is kept exactly as typed, so surrounding spaces
		// count as part of the password.
		final String acc = userEdit.getText().toString().trim();
		final String pwd = pwdEdit.getText().toString();
		if (acc.equals("")) {
			showToast("用户名不能为空");
			return;
		}
		// A phone number is accepted as the account too. Only when the input passes neither check
		// does the method stop, before any loading view or request.
		if (!CheckString.isPhoneNumber(acc) && !isAccount(acc)) {
			return;
		}
		if (!isPassword(pwd)) {
			return;
		}
		loading.show();
		// The same password goes to GALoginCenter, which keeps it on success so doLoginAgain can
		// log in again with it.
		SGAutoLoginFragment.setAccAndPwd(acc, pwd);
		GALoginCenter.getInstance().login(acc, pwd, SGAutoLoginFragment.manualLogin(this));
	}
}
