package cn.com.prinofen.android.logic.sms;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.entity.SmsRequest;

/**
 * Sends a reply SMS through the server's SMS interface by HTTP: the request's fields are posted as a
 * form to the url of the "send_msg_url" setting (or the public one of "send_msg_public_url"), and
 * the server's answer code is returned.
 */
public class SmsHttpSender {

	static final String KEY_URL = "send_msg_url";
	static final String KEY_PUBLIC_URL = "send_msg_public_url";

	/** Posts the request; returns the answer code as text ("200" when it was sent). */
	public String send(SmsRequest request, boolean usePublicUrl) throws java.io.IOException {
		String url = PreferenceHelper.getString(usePublicUrl ? KEY_PUBLIC_URL : KEY_URL, "");
		if (url.length() == 0) {
			url = PreferenceHelper.getString(KEY_URL, "");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "sendsms").openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		byte[] form = form(request).getBytes("UTF-8");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(form);
		} finally {
			out.close();
		}
		return String.valueOf(connection.getResponseCode());
	}

	static String form(SmsRequest request) throws java.io.UnsupportedEncodingException {
		String[][] fields = { { "userAddress", request.getUserAddress() }, { "userName", request.getUserName() },
				{ "userId", request.getUserId() }, { "sessionKey", request.getSessionKey() },
				{ "phone", request.getPhone() }, { "sipUri", request.getSipUri() },
				{ "contactId", request.getContactId() }, { "content", request.getContent() } };
		StringBuilder form = new StringBuilder();
		for (String[] field : fields) {
			if (field[1] != null) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(field[0]).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
			}
		}
		return form.toString();
	}
}
