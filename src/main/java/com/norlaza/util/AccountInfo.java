package com.norlaza.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Remembered accounts with their passwords, the last login (the session that auto login uses) and
 * the stored channel id.
 */
public class AccountInfo {

	/**
	 * These are keys in the "norlaza_account" file. Each password is kept under "pwd_" followed by
	 * its account.
	 */
	private static final String ORDER = "accountOrder";
	private static final String LAST_ACC = "lastLoginAcc";
	private static final String PWD = "pwd_";
	private static final String CHANNEL = "channelId";

	private static AccountInfo instance;
	private SharePerencesUtil sp;

	public static AccountInfo getInstance() {
		if (instance == null) {
			instance = new AccountInfo();
		}
		return instance;
	}

	private AccountInfo() {
	}

	/**
	 * Every other method needs init first, because sp is null until then.
	 */
	public void init(Context cxt) {
		sp = new SharePerencesUtil();
		sp.init(cxt, "norlaza_account");
	}

	/**
	 * Remembers the account and its password and makes it the last login; the account moves to
	 * the end of the order.
	 */
	public void saveAccount(String acc, String pwd) {
		ArrayList<String> order = getAccountOrder();
		// Removing then adding moves an existing account to the end without duplicating it. For
		// example, order a,b,c becomes b,c,a when a is saved.
		order.remove(acc);
		order.add(acc);
		// Accounts are joined with commas, so an account holding a comma would load back as two.
		sp.save(ORDER, TextUtils.join(",", order));
		sp.save(PWD + acc, pwd);
		sp.save(LAST_ACC, acc);
	}

	/** A changed password replaces the remembered one; an account that is not remembered stays so. */
	public void updatePassword(String acc, String pwd) {
		if (getAccountOrder().contains(acc)) {
			saveAccount(acc, pwd);
		}
	}

	public String loadPassword(String acc) {
		return sp.loadString(PWD + acc);
	}

	/** Remembered accounts, oldest first. */
	public ArrayList<String> getAccountOrder() {
		String order = sp.loadString(ORDER);
		ArrayList<String> list = new ArrayList<String>();
		// An empty stored value gives an empty list rather than a list holding one empty name.
		if (!order.equals("")) {
			list.addAll(Arrays.asList(order.split(",")));
		}
		return list;
	}

	public String loadLastLoginAcc() {
		return sp.loadString(LAST_ACC);
	}

	public String loadLastLoginPwd() {
		return loadPassword(loadLastLoginAcc());
	}

	/** Ends the session: the accounts stay remembered, but none is logged in again by itself. */
	public void cleanSession() {
		sp.remove(LAST_ACC);
	}

	public void saveChannelId(String channelId) {
		sp.save(CHANNEL, channelId);
	}

	public String getChannelId() {
		return sp.loadString(CHANNEL);
	}
}
