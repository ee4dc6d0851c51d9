/*
 * Lazily created singleton that holds the application context, a Res helper, PhoneInfo and the
 * AccountInfo singleton; init(Context) must run before getRes or getPhoneInfo return non-null.
 */
package com.norlaza.loginsdk;

import android.content.Context;

import com.norlaza.util.AccountInfo;
import com.norlaza.util.PhoneInfo;
import com.norlaza.util.Res;

public class SdkUtil {
	
	public static SdkUtil instance;
	
	private Res res;
	
	private Context context;

	private PhoneInfo phoneInfo;

	private AccountInfo accountInfo;

	public static SdkUtil getInstance() {
		if (instance == null) {
			instance = new SdkUtil();
			instance.accountInfo = AccountInfo.getInstance();
		}
		return instance;
	}

	private SdkUtil() {
	}

	public void init(Context cxt) {
		// Only the application context is kept, while Res and PhoneInfo get the caller's context.
		context = cxt.getApplicationContext();
		res=new Res(cxt);
		phoneInfo = PhoneInfo.getInstance(cxt, "0");
		accountInfo.init(cxt);
	}

	public Res getRes() {
		return res;
	}
	
	public PhoneInfo getPhoneInfo() {
		return phoneInfo;
	}
	
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}
}
