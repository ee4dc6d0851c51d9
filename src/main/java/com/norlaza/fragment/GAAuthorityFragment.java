/*
 * Phone-binding screen: the user types a phone number and taps the code button to have
 * GALoginCenter send an SMS code. The user then types the code and confirms to bind the number.
 * Validation uses BaseFragment's checks, which toast and stop on bad input. The bind request runs
 * with the loading dialog shown, and its answer is handled on the UI thread, moving to the user
 * center on success. In the alternate style the screen resizes the main activity's host container
 * and puts back the saved layout params when destroyed.
 */
package com.norlaza.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;

public class GAAuthorityFragment extends BaseFragment {

	private EditText phoneEditText,codeEditText;
	private Button confirm;
	private LinearLayout layout;
	private FrameLayout.LayoutParams flp;
	
	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		
		// Inflated without attaching; the fragment system adds it to container.
		View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_authority"), container, false);
		
		return view;
	}
	
	@Override
	protected void initView(View view) {
		// Runs first so res, loading and backButton exist before the lookups below.
		super.initView(view);
		
		// In the alternate style, the host container is resized to wrap content with 5-pixel
		// margins. The old params are kept in flp and put back in onDestroy.
		if(sgameTag)
		{
			View v = NorlaZaMainActivity.getMainFragment();
			if(v != null)
			{
				FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
				// flp stays null in the default style, which the null check in onDestroy relies
				// on.
				flp = (FrameLayout.LayoutParams) v.getLayoutParams();
				GALog.print("-------------------> flp w ="+flp.width);
				vlp.gravity = Gravity.CENTER;
				vlp.leftMargin = 5;
				vlp.rightMargin = 5;
				vlp.topMargin = 5;
				vlp.bottomMargin = 5;
				
				v.setLayoutParams(vlp);
			}
		}
		
		// Close calls NorlaZaMainActivity.closeActivity rather than going back to a previous
		// screen.
		View close = view.findViewById(res.id("close"));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});
		
		View phoneView = view.findViewById(res.id("phoneView"));
		if(sgameTag)
		{
			phoneView.setBackgroundResource(res.drawable("bg_gray_rounded"));
		}
		// Icon and label are hidden in both styles here, and the generic hint is replaced.
		phoneEditText = getPhoneEditText(phoneView);
		hideIcon(phoneView);
		phoneEditText.setHint("请输入手机号码");
		layout = (LinearLayout)phoneView.findViewWithTag("layout");
		final TextView code = addCodeBtn(layout, phoneEditText);
		// The timer starts only after the number passes isPhoneNumber and the code request is
		// sent.
		code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phoneEditText.getText().toString();
				if(isPhoneNumber(number)) {
					GALoginCenter.getInstance().sendCode(number);
					startTimer(code);
				}
			}
		});
		
		View codeView = view.findViewById(res.id("codeView"));
		codeEditText = getCodeEditText(codeView);
		hideIcon(codeView);
		codeEditText.setHint("请输入收到的验证码");
		
		// The layout's "greenBtn" serves as the confirm button.
		confirm = (Button)view.findViewById(res.id("greenBtn"));
		confirm.setText("确定");
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindPhone();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		View v = NorlaZaMainActivity.getMainFragment();
		// flp is null unless initView resized the container in the alternate style, so the default
		// style leaves the container alone.
		if(flp != null && v != null)
		{
			v.setLayoutParams(flp);
		}
		super.onDestroy();
	}
	
	private void sendCode(View v) {
		String acc = phoneEditText.getText().toString();
		String pwd = codeEditText.getText().toString();
		
		boolean isEmpty = acc.equals("");
		if(isEmpty) {
			showToast("用户名不能为空");
			return;
		}
		
		if(!isPassword(pwd)) {
			return;
		}
		loading.show();
		GALoginCenter.getInstance().sendBindPhoneCode(acc,new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(Boolean isSuccess,String err) {
				loading.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isSuccess) {
							confirm.setEnabled(true);
							GALoginCenter.getInstance().sendCode(GALoginCenter.getInstance().getPhone());
							startTimer((Button)v);
						}
						else
						{
							showAlter("获取验证失败",err);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Stops on the first bad field: an invalid phone shows only its toast, and the code is not
	 * checked.
	 */
	private void bindPhone() {
		String number = phoneEditText.getText().toString();
		String code = codeEditText.getText().toString();
		
		if(!isPhoneNumber(number) || !isCode(code)) {
			return;
		}
		
		// Dismissed inside the UI-thread runnable of the callback, whichever way the request ends.
		loading.show();
		
		GALoginCenter.getInstance().bindPhone(number, code, new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(Boolean isSuccess, String err) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.dismiss();
						if(isSuccess) {
							Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
							// Success shows a toast, then switches the main activity to the user
							// center.
							NorlaZaMainActivity.showUserCenterView();
						}
						else {
							Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		
	}

}
