package com.norlaza.util;

public class CheckString {

	/** 11 digits starting with 1. */
	public static boolean isPhoneNumber(String str) {
		// matches needs the whole string to fit. "13900000001" passes, while a 12-digit number or
		// a leading "+" fails.
		return str != null && str.matches("1\\d{10}");
	}

	/** Letters, digits and underscore only. */
	public static boolean isAccount(String str) {
		// The + rejects the empty string.
		return str != null && str.matches("[A-Za-z0-9_]+");
	}

	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}
}
