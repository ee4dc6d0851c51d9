/*
 * Screen offering to bind a phone to the account. The bind button opens the bind-phone view, while
 * the back and enter buttons share one listener that closes the activity, so choosing later simply
 * leaves.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlaza.loginsdk.NorlaZaMainActivity;

/**
 * Tells the user the account has no phone yet: bind now or later.
 */
public class GANeedbindFragment extends BaseFragment {

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_needbind"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("绑定手机");
		// One listener serves both ways of putting the binding off.
		View.OnClickListener later = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		};
		backButton.setOnClickListener(later);
		view.findViewById(res.id("enter")).setOnClickListener(later);
		view.findViewById(res.id("bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showBindPhoneView();
			}
		});
	}
}
