/*
 * Phone login screen. A code button beside the phone field asks GALoginCenter to send an SMS code,
 * and the login button sends the phone and the typed code to GALoginCenter.phoneLogin. The reply
 * goes to the listener from SGAutoLoginFragment.manualLogin, and the account-login link switches
 * to account login.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;

/**
 * Login with a phone number and the SMS code sent to it.
 */
public class GAPhoneLoginFragment extends BaseFragment {

	private EditText phoneEdit, codeEdit;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_phonelogin"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("手机号登录");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showLoginView();
			}
		});
		View phoneView = view.findViewById(res.id("phoneView"));
		phoneEdit = getPhoneEditText(phoneView);
		final TextView code = addCodeBtn((LinearLayout) phoneView.findViewWithTag("layout"), phoneEdit);
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phoneEdit.getText().toString();
				if (isPhoneNumber(number)) {
					GALoginCenter.getInstance().sendCode(number);
					startTimer(code);
				}
			}
		});
		codeEdit = getCodeEditText(view.findViewById(res.id("codeView")));

		Button login = (Button) view.findViewById(res.id("greenBtn"));
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		view.findViewById(res.id("account_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAccountLogin();
			}
		});
	}

	/**
	 * The phone and code are taken as typed, without trimming. The first failed check ends the
	 * method before the loading view is shown.
	 */
	private void doLogin() {
		String number = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		if (!isPhoneNumber(number) || !isCode(code)) {
			return;
		}
		loading.show();
		// This login has no password, so nulls are passed. GALoginCenter likewise keeps no
		// password for such a session, so doLoginAgain does nothing for it.
		SGAutoLoginFragment.setAccAndPwd(null, null);
		GALoginCenter.getInstance().phoneLogin(number, code, SGAutoLoginFragment.manualLogin(this));
	}
}
