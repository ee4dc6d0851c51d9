/*
 * Static appearance and endpoint values for the login SDK: fixed gray, orange and white colors, a
 * button background drawable looked up by name through Res, and the account base URL.
 */
package com.norlaza.loginsdk;

import android.graphics.Color;

import com.norlaza.util.Res;

public class Setting {
	
	public static Setting instance;
	
	private Setting() {
	}

	public static Setting getInstance() {
		if (instance == null) instance = new Setting();
		return instance;
	}
	
	public static int getTextColor() {
		return Color.rgb(183, 183, 183);
	}
	
	public static int getOrangeColor(){
		return Color.rgb(235, 97, 0);
	}
	
	public static int getButtonTextColor() {
		return Color.WHITE;
	}
	
	public static int getOtherButtonBackground(Res res) {
		return res.drawable("sdk_btn_normal_orgin");
	}
	
	/** 获取基础 url */
	public static String getGobleBaseUrl(){
		return "https://account.login-sdk.example/2.0/";
	}
}
