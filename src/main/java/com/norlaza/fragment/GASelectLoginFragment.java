/*
 * Login choice screen. The QQLoginCenter button runs that login and, on success, copies its
 * session into GALoginCenter before finishing the login through SGAutoLoginFragment. The other
 * button goes to account login.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.QQLoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;

/**
 * Choice between QQ login and account login.
 */
public class GASelectLoginFragment extends BaseFragment {

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_selectlogin"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("选择登录方式");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});
		view.findViewById(res.id("qq_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qqLogin();
			}
		});
		view.findViewById(res.id("account_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAccountLogin();
			}
		});
	}

	private void qqLogin() {
		QQLoginCenter.getInstance().login(getActivity(), new QQLoginCenter.QQLoginCenterListener() {
			@Override
			public void completion(final Boolean success, final String error) {
				// QQLoginCenter's answer is handled on the UI thread, since the alert and the
				// following screens touch views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							// useSession marks the session as not given by the account server and
							// drops any password, so doHeartbeat returns at once and doLoginAgain
							// does nothing for it. setAccAndPwd gets nulls for the same reason.
							GALoginCenter.getInstance().useSession(QQLoginCenter.getInstance());
							SGAutoLoginFragment.setAccAndPwd(null, null);
							SGAutoLoginFragment.afterLoginSuccess(false);
						} else {
							showAlter("登录失败", error);
						}
					}
				});
			}
		});
	}
}
