package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.interfaces.DialogCallback;

/**
 * The registration of a new user, by mobile number or by email: the number or address is checked,
 * then the account is registered through the core.
 *
 * Events: 13 the number was checked (args: it), 14 the email was checked (it), 15 a registration by
 * email was sent, 20 a registration by mobile number was sent.
 */
public class RegisterLogic extends BaseManager {

	public static final int EVENT_PHONE_CHECKED = 13;
	public static final int EVENT_EMAIL_CHECKED = 14;
	public static final int EVENT_EMAIL_REGISTERED = 15;
	public static final int EVENT_PHONE_REGISTERED = 20;

	public void checkPhone(String number) {
		Core.request(218, "mobile", number);
		notifyListeners(EVENT_PHONE_CHECKED, number);
	}

	public void checkEmail(String email) {
		notifyListeners(EVENT_EMAIL_CHECKED, email);
	}

	public void registerByEmail(String email, String nickname, String password, boolean resend) {
		Core.request(216, "email", email, "nickname", nickname, "password", password, "resend",
				Boolean.valueOf(resend));
		notifyListeners(EVENT_EMAIL_REGISTERED, email);
	}

	public void registerByPhone(String sessionId, String code, String number) {
		Core.request(202, "session id", sessionId, "code", code, "mobile", number);
		notifyListeners(EVENT_PHONE_REGISTERED, number);
	}

	public void removeListenerEvents(DialogCallback listener, int... events) {
		removeListener(listener, events);
	}
}
