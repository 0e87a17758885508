package com.cmcc.aoe.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * <b>Description：</b> digest util for MD5, SHA-256 and so on.
 * </p>
 */
public final class DigestUtil {
	
	/**
	 * Digests the bytes with the given algorithm (MD5 when none is given) and
	 * returns the lowercase hex string, or null if the algorithm is unknown.
	 */
	public static String digest(byte[] bytes, String algorithm) {
		MessageDigest md = null;
		try {
			algorithm = (algorithm == null || algorithm.equals("")) ? "MD5" : algorithm;
			md = MessageDigest.getInstance(algorithm);
			md.update(bytes);
			bytes = md.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String tmpStr = Integer.toHexString(bytes[i] & 0xff);
				if (tmpStr.length() == 1)
					sb.append("0");
				sb.append(tmpStr);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

}
