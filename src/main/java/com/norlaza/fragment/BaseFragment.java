/*
 * Shared base for the SDK's login screens: onCreateView reads the resource helper, asks the
 * subclass's getView for a layout, sets the alternate-style flag from the "sgame" string resource,
 * then hands the layout to initView. The field helpers turn a row found by the tags "icon",
 * "textType" and "editText" into an account, password, code or phone input. The add helpers put a
 * code button, dropdown or show-password button beside an edit text in a horizontal row. Each
 * is-check shows a toast and returns false on bad input, so callers just return; onDestroy closes
 * the dropdown popup.
 */
package com.norlaza.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.loginsdk.Setting;
import com.norlaza.util.CheckString;
import com.norlaza.util.DialogUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;
import com.norlaza.util.TimerUtil;
import com.norlaza.view.DropdownView;
import com.norlaza.view.DropdownView.OnClickDropdownViewListener;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

	protected Res res;
	protected Button backButton;
	protected TextView tilte;
	/**
	 * Spinner dialog made in initView; subclasses show it before a network call and dismiss it in
	 * the callback.
	 */
	protected Dialog loading = null;
	/**
	 * Shared popup from DropdownView.getInstance, set by addDrowdownBtn; null until then and again
	 * after onDestroy.
	 */
	protected DropdownView drop  = null;
	/**
	 * True when the "sgame" string resource is exactly "1"; selects the alternate style, in which
	 * the field helpers hide the icon.
	 */
	protected boolean sgameTag = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Fetched first because getView, initView and the field helpers all look up ids and
		// drawables through res.
		res = SdkUtil.getInstance().getRes();
		
		View view = getView(inflater,container);
		
		// Set after getView but before initView, so only initView and later code see the flag.
		if(getResources().getString(res.string("sgame")).equals("1"))
		{
				sgameTag = true;
		}
	
		initView(view);
		
		return view;
	}
	
	/**
	 * Hook for subclasses to inflate their layout; its result goes straight to initView, which
	 * looks up views in it.
	 */
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		GALog.print("come in GALoginFragment");
		return null;
	}
	
	/**
	 * Looks up the shared "close" and "title" views by id; subclasses call this first so the res
	 * lookups and the loading dialog exist before their own setup.
	 */
	protected void initView(View view) {
		backButton = (Button)view.findViewById(res.id("close"));
		tilte = (TextView)view.findViewById(res.id("title"));
		
		loading = DialogUtil.createLoadingDialog(getActivity());
	}
	
	/**
	 * Runs on the host activity's UI thread; when the fragment is detached and getActivity is
	 * null, the task is dropped without running.
	 */
	protected void runOnUiThread(Runnable run) {
		Activity act = getActivity();
		if(act!=null) {
			act.runOnUiThread(run);
		}
	}
	
	/**
	 * Can be called from network callbacks because it posts to the UI thread; the single button
	 * has an empty handler, so tapping it just closes the dialog.
	 */
	protected void showAlter(final String title, final String msg) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();
			}
		});
	}
	
	/**
	 * Each field helper expects v to hold children tagged "icon", "textType" and "editText"; a
	 * missing tag gives null and the next call throws. This one sets plain text input with an
	 * account label and hint.
	 */
	protected EditText getUserEditText(View v) {
		
		ImageView icon = (ImageView)v.findViewWithTag("icon");
		if(sgameTag)
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setImageResource(res.drawable("ui_yonghu"));
		}
		
		TextView text = (TextView)v.findViewWithTag("textType");
		text.setVisibility(View.VISIBLE);
		text.setText("账号：");
		
		EditText userEdit = (EditText)v.findViewWithTag("editText");
		userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		userEdit.setHint("请输入账号或手机号");
		
		return userEdit;
	}
	
	protected EditText getPasswordEditText(View v) {
		
		ImageView icon = (ImageView)v.findViewWithTag("icon");
		if(sgameTag)
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setImageResource(res.drawable("ui_mima"));
		}
		
		
		TextView text = (TextView)v.findViewWithTag("textType");
		text.setVisibility(View.VISIBLE);
		text.setText("密码：");
		
		EditText pwdEdit = (EditText)v.findViewWithTag("editText");
		// This exact flag combination is what the show-password button in addViewPasswordBtn
		// compares against to toggle.
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEdit.setHint("请输入密码");
		
		return pwdEdit;
	}
	
	protected EditText getCodeEditText(View v) {
		
		ImageView icon = (ImageView)v.findViewWithTag("icon");
		if(sgameTag)
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setImageResource(res.drawable("ui_yanzhengma"));
		}
		
		
		EditText codeEditText = (EditText)v.findViewWithTag("editText");
		// Phone keypad, since the code is numeric.
		codeEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEditText.setHint("请填写手机验证码");
		
		TextView text = (TextView)v.findViewWithTag("textType");
		text.setVisibility(View.VISIBLE);
		text.setText("验证：");
		
		return codeEditText;
	}
	
	/**
	 * Unlike the other field helpers, leaves the "textType" label untouched.
	 */
	protected EditText getPhoneEditText(View v) {
		
		ImageView icon = (ImageView)v.findViewWithTag("icon");
		if(sgameTag)
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setImageResource(res.drawable("phoneicon"));
		}
		
		EditText phoneEdit = (EditText)v.findViewWithTag("editText");
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setHint("请填写手机号");
		
		return phoneEdit;
	}
	
	/**
	 * Length is checked before the pattern: a 10-digit string gets the 11-digit toast, while an
	 * 11-character string that fails CheckString.isPhoneNumber gets the validity toast.
	 */
	protected boolean isPhoneNumber(String text) {
		boolean ret = false;
		if(text.length()!=11) {
			showToast("请输入11位手机号码");
		}
		else {
			ret = CheckString.isPhoneNumber(text);
			if(!ret) {
				showToast("请输入有效的手机号码");
			}
		}
		return ret;
	}
	
	/**
	 * Bounds are inclusive: 6 to 20 characters go on to CheckString.isAccount, so "abc12" (5
	 * characters) and a 21-character name each get their own toast.
	 */
	protected boolean isAccount(String userID) {
		boolean ret = false;
		boolean isInvalid = userID.length()<6;
		if(isInvalid) {
			showToast("输入账号不能少于6个字符");
		}
		else {
			isInvalid = userID.length()>20;
			if(isInvalid) {
				showToast("输入账号不能多于20个字符");
			}
			else {
				ret = CheckString.isAccount(userID);
				GALog.print("ret = "+ret);
				if(!ret) {
					showToast("请输入英文数字或下划线组成的账号");
				}
				else {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Only the length is checked, 6 to 20 inclusive; any characters are allowed.
	 */
	protected boolean isPassword(String pwd) {
		boolean ret = false;
		boolean isInvalid = pwd.length()<6;
		if(isInvalid) {
			showToast("输入密码不能少于6个字符");
		}
		else {
			isInvalid = pwd.length()>20;
			if(isInvalid) {
				showToast("输入密码不能多于20个字符");
			}
			else {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Exact, case-sensitive comparison.
	 */
	protected boolean isSamePassword(String pwd1,String pwd2) {
		boolean ret = true;
		if(!pwd1.equals(pwd2)) {
			ret = false;
			showToast("两次输入密码不正确，请重新输入");
		}
		return ret;
	}
	
	/**
	 * Accepts exactly four characters that CheckString.isNumber accepts; "12a4" passes the length
	 * test and fails the number test.
	 */
	protected boolean isCode(String code) {
		boolean ret = false;
		boolean isInvalid = code.length()!=4;
		if(isInvalid) {
			showToast("请输入4位验证码");
		}
		else {
			isInvalid = !CheckString.isNumber(code);
			if(isInvalid) {
				showToast("请输入4位数字验证码");
			}
			else {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Hides both icon and label, leaving only the edit text in the row.
	 */
	protected void hideIcon(View v) {
		ImageView icon = (ImageView)v.findViewWithTag("icon");
		icon.setVisibility(View.GONE);
		TextView text = (TextView)v.findViewWithTag("textType");
		text.setVisibility(View.GONE);
	}
	
	protected void doAccountLogin()
	{
		NorlaZaMainActivity.showLoginView();
	}
	
	/**
	 * Adds a text button at the end of layout and reweights edit; the caller attaches the click
	 * handler. Both get zero width, so the row splits by weight: with only these two weighted
	 * children, edit takes 1.5/2.5 = 60% and the button 40%.
	 */
	protected TextView addCodeBtn(LinearLayout layout,final EditText edit) {
		
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				0,LayoutParams.MATCH_PARENT,1f);
		vlp.gravity = Gravity.CENTER;
		vlp.topMargin = 2;
		vlp.leftMargin = 2;
		vlp.rightMargin = 2;
		vlp.bottomMargin = 2;
		
		TextView code = new TextView(getActivity());
		code.setLayoutParams(vlp);
		code.setText("获取验证码");
		code.setGravity(Gravity.CENTER);
		code.setTextColor(Setting.getTextColor());
		code.setBackgroundResource(res.drawable("bg_white"));
		code.setTextSize(15);
		
		layout.addView(code);
		
		LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(
				0,LayoutParams.WRAP_CONTENT,1.5f);
		vlp1.gravity = Gravity.CENTER;
		vlp1.setMargins(10, 0, 10, 0);
		edit.setLayoutParams(vlp1);
		
		return code;
	}
	
	/**
	 * With an empty list, returns null and leaves layout and edit unchanged. Otherwise adds a
	 * fixed 60-pixel button that opens the shared dropdown under edit and reports picks to
	 * listener.
	 */
	protected ImageButton addDrowdownBtn(LinearLayout layout,final EditText edit,
			final ArrayList<String> list,OnClickDropdownViewListener listener) {
		GALog.print("come in addDrowdownBtn");
		
		if(list.size() < 1) {
			return null;
		}
		
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				60,LayoutParams.WRAP_CONTENT,0.0f);
		vlp.gravity = Gravity.CENTER_VERTICAL;
		vlp.rightMargin = 15;
		
		//下拉按钮
		ImageButton dropdown = new ImageButton(getActivity());
		dropdown.setLayoutParams(vlp);
		dropdown.setImageResource(res.drawable("dropdown"));
		dropdown.setBackgroundColor(Color.TRANSPARENT);
		drop = DropdownView.getInstance(getActivity());
		drop.setListener(listener);
		dropdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is bound on each click, so changes made to it after this call show the
				// next time the dropdown opens.
				drop.setDataList(list);
				drop.show(edit);
			}
		});
		drop.setNotCloseAtView(dropdown);
		layout.addView(dropdown);
		
		LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(
				270,LayoutParams.WRAP_CONTENT,3f);
		vlp1.gravity = Gravity.CENTER;
		vlp1.setMargins(10, 0, 10, 0);
		edit.setLayoutParams(vlp1);
		
		return dropdown;
	}
	
	/**
	 * Adds an eye button after edit that switches it between masked and visible password input.
	 */
	protected ImageButton addViewPasswordBtn(LinearLayout layout,final EditText edit) {
		
		GALog.print("come in addViewPasswordBtn");
		
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				60,LayoutParams.WRAP_CONTENT,0.0f);
		
		final ImageButton viewPassword = new ImageButton(getActivity());
		vlp.rightMargin = 15;
		viewPassword.setLayoutParams(vlp);
		viewPassword.setImageResource(res.drawable("eye"));
		viewPassword.setBackgroundColor(Color.TRANSPARENT);
		viewPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any input type other than the exact masked combination, including the visible
				// one, flips back to masked.
				if(edit.getInputType() ==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else {
					edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type change.
				edit.setSelection(edit.getText().length());
			}
		});
		
		layout.addView(viewPassword);
		LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(
				270,LayoutParams.WRAP_CONTENT,3f);
		vlp1.gravity = Gravity.CENTER;
		vlp1.setMargins(10, 0, 10, 0);
		edit.setLayoutParams(vlp1);
		
		return viewPassword;
	}
	
	/**
	 * Starts a new 60-second timer ticking every second on btn; no reference is kept, so a second
	 * call runs a second timer.
	 */
	protected void startTimer(TextView btn) {
		TimerUtil timerUtil = new TimerUtil(60000, 1000, btn);
		timerUtil.start();
	}
	
	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroy() {
		// Closes the popup and drops the shared dropdown so it is not left open after this screen
		// is gone.
		if(drop != null) {
			drop.closePopWindow();
			drop = null;
		}

		super.onDestroy();
	}
	
}
