package cn.com.prinofen.android.logic.presence;

/**
 * Whether the user is logged in or logging in, as the login logic last set it, for the helpers
 * that only read it; and the way to log in again, which the logic managers hand in when they start.
 */
public final class LoginState {

	private static volatile boolean online;
	private static volatile boolean loggingIn;
	private static volatile Runnable relogin;

	private LoginState() {
	}

	public static boolean isOnline() {
		return online;
	}

	public static void setOnline(boolean isOnline) {
		online = isOnline;
	}

	public static boolean isLoggingIn() {
		return loggingIn;
	}

	public static void setLoggingIn(boolean isLoggingIn) {
		loggingIn = isLoggingIn;
	}

	public static PresenceStatus getStatus() {
		return loggingIn ? PresenceStatus.LOGGING : online ? PresenceStatus.ONLINE : PresenceStatus.OFFLINE;
	}

	public static void setReloginAction(Runnable action) {
		relogin = action;
	}

	/** Logs in again the way the last login went, once the logic managers have started */
	public static void relogin() {
		Runnable action = relogin;
		if (action != null) {
			action.run();
		}
	}
}
