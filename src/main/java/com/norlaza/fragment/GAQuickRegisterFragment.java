/*
 * Builds a registration screen with two modes picked by a radio group: a phone number with an SMS
 * code and password, or a typed account name and password. The zuchetype field holds the mode. The
 * group listener sets it and swaps which input rows are visible, and the confirm button reads it
 * to choose dozRegister or dopRegister. Both paths validate their input and call
 * GALoginCenter.register with a callback. On success they save a screenshot of the current screen,
 * dismiss the loading dialog on the UI thread, and after an 800 ms timer report the new account to
 * the SDK delegate and return to the login view.
 */
package com.norlaza.fragment;

import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.Picture;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GAQuickRegisterFragment extends BaseFragment{

	protected Button okButton; 
	private EditText  phoneedit,codeedit,pwdpedit;
	private  EditText userEdit,pwdEdit,zhanghaoedit,zpwdedit;
	private final int max = 999999;
	private final int min = 100000;
	/**
	 * Registration mode: 1 for phone number, 2 for account name. initView sets it to 1 before any
	 * listener can run, so the phone path is the default until the radio group changes it.
	 */
	private int zuchetype;//1手机号2账号
	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_quickregister"), container, false);
		return view;
	}
	@Override
	protected void initView(final View view) {
		super.initView(view);
		zuchetype=1;
		// Back closes the whole SDK activity rather than returning to an earlier screen.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});
		tilte.setText("快速注册");

		phoneedit = (EditText)view.findViewWithTag("phoneText");
		phoneedit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneedit.setHint("请输入手机号");
		
		codeedit = (EditText)view.findViewWithTag("codeText");
		codeedit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeedit.setHint("请输入验证码");
		
		pwdpedit = (EditText)view.findViewWithTag("pwdText");
		pwdpedit.setHint("请输入密码");
		
		
		RadioButton codeButton=(RadioButton)view.findViewWithTag("codeButton");
	    codeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = phoneedit.getText().toString();
				// The code is requested and the button's countdown started only when the typed
				// number passes isPhoneNumber; otherwise this click does nothing here.
				if(isPhoneNumber(number)){
					GALoginCenter.getInstance().sendCode(number);
					// The clicked view is the code RadioButton, which is a Button subclass, so the
					// cast holds.
					startTimer((Button) v);
				}
			}
		});
	    
	    zhanghaoedit = (EditText)view.findViewWithTag("zhanghaoText");
	    zhanghaoedit.setHint("账号:6-20个字母组合");
	    
	    zpwdedit = (EditText)view.findViewWithTag("zpwdText");
	    zpwdedit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    zpwdedit.setHint("密码:6-20个字母组合");
	    
	    RadioGroup group = (RadioGroup) view.findViewById(res.id("rg"));
	    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    	 
	    	  //重写onCheckedChanged方法
	    	  //当选择按钮改变时此方法被触发
	    	  @Override
	    	  public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
	    	   //获得选择的单选按钮
	    	   int radioButtonId = radioGroup.getCheckedRadioButtonId();
	    	   //根据ID获得RadioButton的实例化对象
	    	   RadioButton rb = (RadioButton) view.findViewById(radioButtonId);
	    	    Log.e("test", "--------》"+rb.getText());
	    	   // The mode is chosen by comparing the checked button's visible text with the
	    	   // username-registration label, so any other text, including a relabelled username
	    	   // button, falls into the phone branch.
	    	   if(rb.getText().equals("用户名注册"))
	    	   {
	    		   Log.e("test", "用户名");
	    		    View phoneView = view.findViewById(res.id("phoneView"));
	    		    phoneView.setVisibility(View.GONE);
	    			View codeView = view.findViewById(res.id("codeView"));
	    			codeView.setVisibility(View.GONE);
	    			
	    			View pwdView = view.findViewById(res.id("pwdView"));
	    			pwdView.setVisibility(View.GONE);
	    			
	    			View zhanghaoView = view.findViewById(res.id("zhanghaoView"));
	    			zhanghaoView.setVisibility(View.VISIBLE);
	    			View zpwdView = view.findViewById(res.id("zpwdView"));
			    	zpwdView.setVisibility(View.VISIBLE);
		    		zuchetype=2;

	    	   }else
	    	   {
	    		     zuchetype=1;
	    		    View phoneView = view.findViewById(res.id("phoneView"));
	    		    phoneView.setVisibility(View.VISIBLE);
	    			View codeView = view.findViewById(res.id("codeView"));
	    			codeView.setVisibility(View.VISIBLE);
	    			
	    			View pwdView = view.findViewById(res.id("pwdView"));
	    			pwdView.setVisibility(View.VISIBLE);
	    			
	    			View zhanghaoView = view.findViewById(res.id("zhanghaoView"));
	    			zhanghaoView.setVisibility(View.GONE);
	    			View zpwdView = view.findViewById(res.id("zpwdView"));
	    			zpwdView.setVisibility(View.GONE);
	    			Log.e("test", "手机");
	    		  }
	    	 }
	    	});
	    
		okButton = (Button) view.findViewById(res.id("enter"));
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any value other than 2 takes the phone path, so the default 1 needs no check of
				// its own.
				if (zuchetype==2) {
					dozRegister();
				 }else {
					dopRegister();
				 }
			}
		});
		
		
	}
	private void setRandomAccountAndPassword(){
		Date d=new Date();  
		long  timestam=d.getTime();
		userEdit.setText(String.valueOf(timestam));
		
		SecureRandom rand = new SecureRandom();
		int iRandom = rand.nextInt(max) % (max-min+1) + min;
		pwdEdit.setText(String.valueOf(iRandom));
	}
	/**
	 * Account-name registration proceeds only if both fields pass isAccount and isPassword. The
	 * code argument is 0 because this path has no SMS step.
	 */
	private void dozRegister(){

		final String acc =zhanghaoedit.getText().toString();
		final String pwd = zpwdedit.getText().toString();
		if (isAccount(acc)&& isPassword(pwd)) {
			loading.show();
			GALoginCenter.getInstance().register(acc,pwd,0,new GALoginCenter.GALoginCenterListener() {

				@Override
				public void completion(Boolean isSuccess, String error) {
					// The screenshot is taken before the posted UI-thread step below dismisses the
					// loading dialog.
					if (isSuccess) {

						//截图保存到本地
						Picture.saveCurrentImage(getActivity());

					}
					// Copied into final locals so the anonymous Runnable can capture them.
					final String err = error;
					final Boolean succ = isSuccess;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loading.dismiss();
							if (succ) {
								// A one-shot java.util.Timer: the task cancels its own timer first
								// so the timer's background thread ends after this single run, and
								// the 800 ms delay keeps this screen up while the saving toast
								// shows.
								final Timer timer = new Timer();
								Toast.makeText(getActivity(), "注册图片保存中", Toast.LENGTH_SHORT).show();

								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										timer.cancel();
										try {
											// This runs on the timer thread, not the UI thread. If
											// onRegister throws, showLoginView is skipped and the
											// exception is only printed.
											NorlaZaSdk.getInstance().getDelegate().onRegister(acc);
											NorlaZaMainActivity.showLoginView();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								timer.schedule(task, 800);

							}else{
								Toast.makeText(getActivity(), err,Toast.LENGTH_SHORT).show();
							}
						}

					});
				}
			});

		}
	}
	/**
	 * Phone registration needs the number, the code and the password to all pass their checks. The
	 * code is sent as the typed string, and on success the phone number itself is reported to the
	 * delegate as the registered account.
	 */
	private void dopRegister(){
		final String number =phoneedit.getText().toString();
		final String pwd= pwdpedit.getText().toString();
		String code = codeedit.getText().toString();
		if (isPhoneNumber(number)&&isCode(code)&&isPassword(pwd)) {
			loading.show();
			GALoginCenter.getInstance().register(number,pwd,code,new GALoginCenter.GALoginCenterListener() {

				@Override
				public void completion(Boolean isSuccess, String error) {
					if (isSuccess) {
						//截图保存到本地
						Picture.saveCurrentImage(getActivity());
					}
					final String err = error;
					final Boolean succ = isSuccess;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loading.dismiss();
							if (succ) {
								final Timer timer = new Timer();
								Toast.makeText(getActivity(), "注册图片保存中", Toast.LENGTH_SHORT).show();
								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										timer.cancel();
										try {
											NorlaZaSdk.getInstance().getDelegate().onRegister(number);
											NorlaZaMainActivity.showLoginView();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								timer.schedule(task, 800);

							}else{
								Toast.makeText(getActivity(), err,Toast.LENGTH_SHORT).show();
							}
						}

					});
				}
			});
		
		}
	}

	
}
