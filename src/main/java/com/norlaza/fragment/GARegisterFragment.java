/*
 * Shows an account registration form prefilled with a generated account name and a six-digit
 * password, plus a terms-of-service checkbox unless sgameTag is set. The button handler filters
 * the typed name, then doRegister applies further checks and calls GALoginCenter.register. On
 * success it waits 100 ms on a timer and reports the registration to ToutiaoCenter and the SDK
 * delegate. It then stores the credentials in GARegisterSuccessFragment's static fields and
 * switches to that screen, which reads them.
 */
package com.norlaza.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.ToutiaoCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.NorlaZaWebActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.CheckString;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GARegisterFragment extends BaseFragment{

	private final int max = 999999;
	private final int min = 100000;
	private EditText userEdit, pwdEdit;
	private CheckBox protocolRB;
	/**
	 * The generated name as first written into the field. The click filter compares against it, so
	 * only this generated value may start with yk.
	 */
	private String account;
	
	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_register"), container, false);
		return view;
	}

	@Override
	protected void initView(final View view) {
		super.initView(view);
		
		NorlaZaMainActivity.HideActivity();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showLoginView();
			}
		});
		tilte.setText("账号注册");

		View userView = view.findViewById(res.id("userView"));
		userEdit = getUserEditText(userView);
		
		View pwdView = view.findViewById(res.id("pwdView"));
		pwdEdit = getPasswordEditText(pwdView);
		pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		LinearLayout layout = (LinearLayout)pwdView.findViewWithTag("layout");
		addViewPasswordBtn(layout,pwdEdit);
		
		// protocolRB is bound only in this branch and stays null when sgameTag is true, which is
		// why doRegister tests sgameTag before calling isChecked.
		if (!sgameTag) {
			protocolRB = (CheckBox)view.findViewById(res.id("agree_protocol"));
			TextView protocol = (TextView)view.findViewById(res.id("protocol"));
			protocol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NorlaZaWebActivity.startWebActivity(getContext(), NorlaZaWebActivity.TYPE.PROTOCOL);
				}
			});
		}
		
		// Must run after userEdit and pwdEdit are bound above, because it writes into both.
		setRandomAccountAndPassword();
		Button greenBtn = (Button) view.findViewById(res.id("greenBtn"));
		greenBtn.setText("立即注册");
		greenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//过滤
				String inputAcc = userEdit.getText().toString().trim();
				if (inputAcc.length() < 6) {
					Toast.makeText(getContext(), "账号不能小于6位", Toast.LENGTH_SHORT).show();
				} else if (inputAcc.substring(0,2).equalsIgnoreCase("yk") && !TextUtils.equals(inputAcc.substring(2), account.substring(2))) {
					Toast.makeText(getContext(), "不能以yk开头作为自定义账号", Toast.LENGTH_SHORT).show();
				} else {
					doRegister();
				}
			}
		});

		TextView accountLogin = (TextView)view.findViewById(res.id("account_login"));
		accountLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showLoginView();
			}
		});

		//手机号登入
        View phoneLogin = view.findViewById(res.id("phone_login"));
        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NorlaZaMainActivity.showPhoneLoginView();
            }
        });

	}

	private void setRandomAccountAndPassword(){
		Date d=new Date();
		String timestam=String.valueOf(d.getTime());
		// Example: a timestamp string 1234567890123 splits into 123456789, which is 75bcd15 in
		// hex, and the last four digits 0123, giving yk75bcd150123.
		String accStr = decToHex(timestam.substring(0,timestam.length()-4));
    	userEdit.setText("yk"+accStr+timestam.substring(timestam.length()-4));
        account = userEdit.getText().toString();
		SecureRandom rand = new SecureRandom();
		// nextInt(999999) yields 0 to 999998. Modulo 900000 maps that to 0..899999, and adding
		// 100000 gives 100000..999999, so the password always has six digits; for example, 950000
		// gives 50000 + 100000 = 150000.
		int iRandom = rand.nextInt(max) % (max-min+1) + min;
		pwdEdit.setText(String.valueOf(iRandom));
	}
	
	private String decToHex(String dec){
		// Parsed as an int, so the digits must fit below 2^31 or parseInt throws
		// NumberFormatException. The caller passes all but the last four digits of the millisecond
		// time.
		int de=Integer.parseInt(dec);
        String hex = Integer.toHexString(de);
		return hex;
	}

	private void doRegister(){
		final String acc = userEdit.getText().toString().trim();
		final String pwd = pwdEdit.getText().toString().trim();

		if (isAccount(acc)) {
			// An 11-character name that CheckString accepts as a phone number is refused here,
			// even though isAccount passed.
			if (acc.length()==11 && CheckString.isPhoneNumber(acc)) {
				showToast("不能使用手机号码作为账号");
			} else if (isPassword(pwd)) {
				if (sgameTag||protocolRB.isChecked()) {
					loading.show();
					GALoginCenter.getInstance().register(acc, pwd, 0, new GALoginCenter.GALoginCenterListener() {

						@Override
						public void completion(Boolean isSuccess, String error) {

							final String err = error;
							final Boolean succ = isSuccess;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loading.dismiss();

									if (succ) {
										final Timer timer = new Timer();
										TimerTask task = new TimerTask() {
											@Override
											public void run() {
												timer.cancel();
												try {
													// Order matters: the credentials are stored before
													// showRegisterSuccessView because the success screen
													// reads them in its initView. An exception at any
													// step skips the rest and is only printed.
													ToutiaoCenter.getInstance().onRegister();
													NorlaZaSdk.getInstance().getDelegate().onRegister(acc);
													GARegisterSuccessFragment.setAccAndPwd(acc, pwd);
													NorlaZaMainActivity.showRegisterSuccessView();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										};
										// Runs the task once after 100 ms on the timer's own
										// thread; the task cancels the timer so that thread ends.
										timer.schedule(task, 100);

									}else{
										Toast.makeText(getActivity(), err,Toast.LENGTH_SHORT).show();
									}
								}

							});
						}
					});
				} else {
					showToast("请先同意《用户注册服务协议》");

				}
            }
		}
	}

}
