package cn.com.prinofen.android.controller;

/**
 * Base64 in the form the requests carry it: one line, no line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
