package cn.com.prinofen.android.logic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.core.engine.model.BuddyInfo2;

/**
 * The registration of a new user, by email or by mobile number, through the registration server
 * (the url of the "register_url" setting): each step is posted there as a form on a thread of its
 * own, and the server answers with a result code. No server, or no answer, counts as code -1.
 *
 * Events: 13 the email registration was sent (args: the account, as "register_email",
 * "register_password" and "register_nickname"), 14 it failed (the code, as text), 15 the email was
 * checked (the code, as text: 101 registered already, 102 free), 16 the SMS with the code was sent
 * to the number, 17 registering the number failed (the code, as text), 20 the number was checked
 * (the code: 101 registered already; 98, 99, 100 and 404 free).
 */
public class RegisterLogic extends BaseManager {

	public static final int EVENT_EMAIL_REGISTERED = 13;
	public static final int EVENT_EMAIL_FAILED = 14;
	public static final int EVENT_EMAIL_CHECKED = 15;
	public static final int EVENT_SMS_SENT = 16;
	public static final int EVENT_PHONE_FAILED = 17;
	public static final int EVENT_PHONE_CHECKED = 20;

	static final String KEY_REGISTER_URL = "register_url";
	/** The code of a step that reached no server */
	static final int NO_ANSWER = -1;

	public void checkEmail(final String email) {
		post("checkemail", new Step() {
			void done(int code) {
				notifyListeners(EVENT_EMAIL_CHECKED, String.valueOf(code));
			}
		}, "email", email);
	}

	public void registerByEmail(final String email, final String nickname, final String password, boolean resend) {
		post("registerbyemail", new Step() {
			void done(int code) {
				if (code == 200) {
					BuddyInfo2 account = new BuddyInfo2();
					account.put("register_email", email);
					account.put("register_password", password);
					account.put("register_nickname", nickname);
					notifyListeners(EVENT_EMAIL_REGISTERED, account);
				} else {
					notifyListeners(EVENT_EMAIL_FAILED, String.valueOf(code));
				}
			}
		}, "email", email, "nickname", nickname, "password", password, "resend", String.valueOf(resend));
	}

	public void checkPhone(String number) {
		post("checkphone", new Step() {
			void done(int code) {
				notifyListeners(EVENT_PHONE_CHECKED, Integer.valueOf(code));
			}
		}, "mobile", number);
	}

	/** Registers the number: the server sends it an SMS with the code that the user types next. */
	public void registerByPhone(String sessionId, String verifyCode, String number) {
		post("registerbyphone", new Step() {
			void done(int code) {
				if (code == 200) {
					notifyListeners(EVENT_SMS_SENT);
				} else {
					notifyListeners(EVENT_PHONE_FAILED, String.valueOf(code));
				}
			}
		}, "session id", sessionId, "code", verifyCode, "mobile", number);
	}

	public void removeListenerEvents(DialogCallback listener, int... events) {
		removeListener(listener, events);
	}

	/** What a step does with the server's code */
	abstract static class Step {
		abstract void done(int code);
	}

	private void post(final String step, final Step then, final String... fields) {
		new Thread("RegisterLogic") {
			@Override
			public void run() {
				then.done(send(step, fields));
			}
		}.start();
	}

	/** Posts the fields to the step of the server; its answer is the result code. */
	static int send(String step, String... fields) {
		String url = PreferenceHelper.getString(KEY_REGISTER_URL, "");
		if (url.length() == 0) {
			return NO_ANSWER;
		}
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < fields.length; i += 2) {
				if (fields[i + 1] != null) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
							.append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url + step).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(form.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[256];
				int read;
				while ((read = in.read(buffer)) > 0) {
					answer.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			return Integer.parseInt(answer.toString("UTF-8").trim());
		} catch (Exception e) {
			return NO_ANSWER;
		}
	}
}
