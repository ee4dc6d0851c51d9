/*
 * Auto-login screen: shows the remembered account under a spinning icon, waits three seconds, then
 * logs in through GALoginCenter with the static autoAcc and autoPwd. Those statics are filled
 * beforehand by isAutoLogin, setAccAndPwd or doykLogin, and initView reads autoAcc, so one of them
 * must run before the fragment is shown. afterLoginSuccess is the common end of a login, used both
 * here and by the listener that manualLogin builds for other screens. While shown, the main
 * activity's host container is narrowed to 150 pixels; onDestroy cancels the timer and restores
 * the saved layout params.
 */
package com.norlaza.fragment;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.TDCenter;
import com.norlaza.center.ToutiaoCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;
import com.norlaza.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SGAutoLoginFragment extends BaseFragment {

	/**
	 * Static, so shared by every instance and the static helpers: autoAcc and autoPwd are the
	 * credentials of the current login, newAcc and newPwd a separate pending pair set by
	 * doLogin(String, String).
	 */
	private static String autoAcc,newAcc,newPwd,autoPwd;
	private EditText userEdit,pwdEdit;
	private AccountInfo accountInfo;
	private FrameLayout.LayoutParams flp;
	private CountDownTimer cdt;

	
	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) 
	{
		Res res = SdkUtil.getInstance().getRes();
		View view = inflater.inflate(res.layout("fragment_autologin"), container ,false);
		
		// Starts the "tips" animation on the loadingView image, which serves as the spinner during
		// the wait.
		ImageView infoOperatingIV = (ImageView) view.findViewById(res.id("loadingView"));
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),  
				res.anim("tips")); 
		//LinearInterpolator类控制动画是匀速地执行 
		LinearInterpolator lin = new LinearInterpolator();
		//设置动画播放时的速率
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) 
		{ 
			infoOperatingIV.startAnimation(operatingAnim);
		}
		
		
		// The delay lets the spinner show before login. onDestroy cancels the timer, so doLogin
		// does not fire after the fragment is gone.
		cdt = new CountDownTimer(3000,100)
		{

			// Ticks every 100 ms but does nothing; only onFinish, after 3000 ms, matters.
			@Override
			public void onTick(long millisUntilFinished) 
			{
				
			}

			@Override
			public void onFinish() 
			{
				doLogin();
			}
			
		};
		
		// Started in getView, before initView runs, so the wait counts from the moment the layout
		// is made.
		cdt.start();
		
		
		return view;
		
	}
	
	@Override
	public void onDestroy() 
	{
		
		GALog.print("-------------------> destroy");
		cdt.cancel();
		
		// Restores the container's layout params saved in initView.
		View v = NorlaZaMainActivity.getMainFragment();
		if(v != null)
		{
			v.setLayoutParams(flp);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void initView(View view) {
		
		View v = NorlaZaMainActivity.getMainFragment();
		
		if(v != null)
		{
			// Width 150 pixels with wrapped height replaces the container's params while this
			// screen is shown; the old ones are saved in flp first.
			FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(150, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			flp = (FrameLayout.LayoutParams) v.getLayoutParams();
			GALog.print("-------------------> flp w ="+flp.width);
			
			v.setLayoutParams(vlp);
		}
		
		accountInfo = SdkUtil.getInstance().getAccountInfo();
		super.initView(view);
		
		ArrayList<String> list = accountInfo.getAccountOrder();
		Collections.reverse(list);
		
		String text;
		
    	// Guest accounts are made as "yk" + digits (custom ones may not start with "yk"), so that
    	// prefix labels a guest account; otherwise it is shown as registered. A null autoAcc throws here.
    	if(autoAcc.startsWith("yk"))
    	{
    		String prefix = "<font color='#6c6c6c'>游客帐号</font>" + "<font color='#EB6100'>" + autoAcc;
    		String suffix = "</font>";
    		text = prefix + suffix;
    	}
    	else
    	{
    		String prefix = "<font color='#6c6c6c'>注册帐号</font>" + "<font color='#EB6100'>" + autoAcc;
    		String suffix = "</font>";
    		text = prefix + suffix;
    	}
    	
    	// Shows the label at 18sp; Html.fromHtml turns the font tags into colored spans.
    	TextView textView = (TextView)view.findViewById(res.id("mytextView"));
    	textView.setTextSize(18);
		textView.setText(Html.fromHtml(text));    	
	}
	
	/**
	 * Only stores the pair; neither value is checked until a login reads it.
	 */
	public static void doykLogin(String acc,String pwd)
	{
		autoAcc = acc;
		autoPwd = pwd;
	}
	
	/**
	 * Loads the remembered account and password; true when both are there.
	 */
	public static boolean isAutoLogin() {
		AccountInfo info = SdkUtil.getInstance().getAccountInfo();
		// Overwrites any credentials stored earlier with the remembered ones.
		doykLogin(info.loadLastLoginAcc(), info.loadLastLoginPwd());
		return !autoAcc.equals("") && !autoPwd.equals("");
	}

	/** The account and password that the next finished login remembers. */
	public static void setAccAndPwd(String acc, String pwd) {
		doykLogin(acc, pwd);
	}

	/**
	 * Where every finished login goes: remembers the account (or ends the remembered session when
	 * there is no password), tells the game, shows the floating button and closes the SDK screens.
	 */
	public static void afterLoginSuccess(boolean isAuto) {
		GALoginCenter lc = GALoginCenter.getInstance();
		AccountInfo info = SdkUtil.getInstance().getAccountInfo();
		GALog.print("afterLoginSuccess auto = " + isAuto + " account = " + lc.getAccount());
		// A null account or password, or an empty password, clears the remembered session instead
		// of saving; isAuto only affects the log line.
		if (autoAcc != null && autoPwd != null && !autoPwd.equals("")) {
			info.saveAccount(autoAcc, autoPwd);
		} else {
			info.cleanSession();
		}
		// The game is told before the floating button appears and the activity closes.
		NorlaZaSdk.getInstance().getDelegate().onLoginFinish(lc.getAccount(), lc.getToken(), lc.getUid());
		TDCenter.getInstance().onLogin(lc.getUid());
		ToutiaoCenter.getInstance().setUser(lc.getUid());
		NorlaZaMainActivity.showFloatButton();
		NorlaZaMainActivity.closeActivity();
	}

	/**
	 * The answer to a login made on a screen: the screen's spinner ends, then the login finishes
	 * or the server's message shows.
	 */
	static GALoginCenter.GALoginCenterListener manualLogin(final BaseFragment screen) {
		return new GALoginCenter.GALoginCenterListener() {
			@Override
			public void completion(final Boolean isSuccess, final String err) {
				// If screen is detached, runOnUiThread drops the task, so neither the spinner
				// dismissal nor the result handling runs.
				screen.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						screen.loading.dismiss();
						if (isSuccess) {
							afterLoginSuccess(false);
						} else {
							screen.showAlter("登录失败", err);
						}
					}
				});
			}
		};
	}

	private void loadLastLoginAccount(){
		autoAcc = accountInfo.loadLastLoginAcc();
		autoPwd = accountInfo.loadLastLoginPwd();
	}
	
	/**
	 * Stores only the pending newAcc and newPwd pair; the timed login uses autoAcc and autoPwd
	 * instead.
	 */
	public static void doLogin(String acc,String pwd) {
		newAcc = acc;
		newPwd = pwd;
	}
	
	private void loginNewAccout() 
	{
		if(newAcc !=null && newPwd != null) 
		{
			GALog.print("newPwd = "+newPwd);
			userEdit.setText(newAcc);
			pwdEdit.setText(newPwd);
			newPwd = null;
			newAcc = null;
			doLogin();
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure: an empty account, then an empty password,
	 * then a password under 6 characters such as "abc". Unlike isPassword, there is no
	 * 20-character maximum.
	 */
	private void doLogin() {
		
		if(autoAcc.equals("")) {
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(autoPwd.equals("")) {
			Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(autoPwd.length()<6) {
			Toast.makeText(getActivity(), "密码不能少于6个字符", Toast.LENGTH_LONG).show();
			return;
		}
		
		GALoginCenter.getInstance().login(autoAcc, autoPwd, new GALoginCenter.GALoginCenterListener() 
		{
			@Override
			public void completion(Boolean isSuccess,String err)
			{
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						// Success greets the account by name and finishes through
						// afterLoginSuccess with isAuto true.
						if(isSuccess)
						{
							Toast toast = ToastUtil.createToast(getActivity(), autoAcc + " 欢迎回来!", Toast.LENGTH_LONG);
							if(toast != null)
							{
								toast.show();
							}
							afterLoginSuccess(true);
						}
						else {
							
							// On failure the alert is shown and the main activity switches to the
							// login screen for a manual login.
							showAlter("登录失败",err);
							NorlaZaMainActivity.showLoginView();
						}
					}
				});
			}
		});
	}
}
