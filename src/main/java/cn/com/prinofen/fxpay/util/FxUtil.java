package cn.com.prinofen.fxpay.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FxUtil {

	private FxUtil() {
	}

	/**
	 * Adds the parameter name=value (value URL-encoded as UTF-8) to the query of url.
	 */
	public static String assembleUrl(String url, String name, String value) {
		String encoded;
		try {
			encoded = value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		return sb.append(name).append('=').append(encoded).toString();
	}
}
