/*
 * Turns a string into the lowercase hex form of its MD5 or SHA-1 digest. Each call also writes its
 * result into the shared static field, so that field holds the last hash computed by either
 * method.
 */
package solnevia.admob.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

	/**
	 * Holds the most recent hex digest. It stays unchanged when the algorithm lookup fails, in
	 * which case the method returns an empty string.
	 */
	public static String str;
	
	public static String convertMD5(String vstring) {
		String ret = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(vstring.getBytes());
			byte ds[] = md.digest();
			StringBuffer sbuffer = new StringBuffer("");
			for (int i = 0; i < ds.length; i++) {
				// Bytes are signed, so -1 becomes 255 ("ff"). Values below 16 get a leading zero,
				// so 10 gives "0a", keeping exactly two characters per byte.
				int cs = ds[i];
				if (cs < 0)
					cs += 256;
				if (cs < 16)
					sbuffer.append("0");
				sbuffer.append(Integer.toHexString(cs));
			}
			str = sbuffer.toString();
			ret = sbuffer.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String convertSHA1(String vstring){
		String ret = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(vstring.getBytes());
			byte ds[] = md.digest();
			StringBuffer sbuffer = new StringBuffer("");
			for (int i = 0; i < ds.length; i++) {
				int cs = ds[i];
				if (cs < 0)
					cs += 256;
				if (cs < 16)
					sbuffer.append("0");
				sbuffer.append(Integer.toHexString(cs));
			}
			str = sbuffer.toString();
			ret = sbuffer.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
}
