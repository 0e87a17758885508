/*
 * Returns the lowercase hex SHA-256 of the string's default-charset bytes.
 */
package com.cmcc.aoe.util;

public final class Sha256Util {
	
	public static String sha256(String params) {
		String str = "";
		try {
			str = DigestUtil.digest(params.getBytes(), "SHA-256");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}
}
