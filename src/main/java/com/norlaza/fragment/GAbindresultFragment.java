/*
 * Result screen of a phone binding. The message passed to newInstance is shown, and both the back
 * and enter buttons return to the user centre.
 */
package com.norlaza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlaza.loginsdk.NorlaZaMainActivity;

/**
 * Shows the result of a phone binding and leads back to the user centre.
 */
public class GAbindresultFragment extends BaseFragment {

	/**
	 * The result travels in the arguments bundle, which the platform keeps when it recreates the
	 * fragment. initView reads it back, so instances must come from this factory.
	 */
	public static GAbindresultFragment newInstance(String result) {
		GAbindresultFragment f = new GAbindresultFragment();
		Bundle args = new Bundle();
		args.putString("result", result);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(res.layout("fragment_bindresult"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tilte.setText("绑定结果");
		((TextView) view.findViewById(res.id("mytextView"))).setText(getArguments().getString("result"));
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showUserCenterView();
			}
		};
		backButton.setOnClickListener(back);
		view.findViewById(res.id("enter")).setOnClickListener(back);
	}
}
