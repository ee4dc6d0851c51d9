package com.norlaza.util;

/**
 * Would decode the app's info.data asset. No decoder is written here and no info.data is shipped:
 * the text is handed back as it is.
 */
public class SageEncryptTool {

	/**
	 * The input comes back unchanged, null included.
	 */
	public static String getEncrypt(String str) {
		return str;
	}
}
