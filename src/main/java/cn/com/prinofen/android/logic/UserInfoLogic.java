package cn.com.prinofen.android.logic;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.javacore.v11.common.Constants;

/**
 * The user's own information over the core: its presence, its details, its settings and the
 * binding of its mobile number.
 *
 * Events: 1 the user's properties came with a login (args: the application's connection), 4 the
 * presence changed (args: the state), 5 the details were sent, 6 the binding of the mobile number was
 * started (args: whether by SMS).
 */
public class UserInfoLogic extends BaseManager {

	public static final int EVENT_USER = 1;

	public static final int EVENT_PRESENCE = 4;
	public static final int EVENT_DETAILS = 5;
	public static final int EVENT_BINDING = 6;

	private static int localStatus = -1;

	/** The presence the user chose here, sent to the server at once. */
	public static void setLocalStatus(int state) {
		localStatus = state;
		AgentWraper.setPresence(null, state);
	}

	public PresenceStatus getPresence() {
		return PortraitManager.getLoginManager().getStatus();
	}

	public PresenceStatus getPresenceStatus() {
		return getPresence();
	}

	public PresenceStatus getStatus() {
		return getPresence();
	}

	/** The user's properties are there (a login succeeded): the screens read them again. */
	public void onUserChanged() {
		PrinofenApplication app = PrinofenApplication.getInstance();
		notifyListeners(EVENT_USER, app == null ? null : app.getConnection());
	}

	/** Tells the listeners of the event as the sender given. */
	public void notifyEvent(Object sender, int event, Object[] args) {
		notifyListeners(event, args == null ? new Object[0] : args);
	}

	public void setBoolean(String key, boolean value) {
		PreferenceHelper.putBoolean(key, value);
	}

	/** Sends the details that are not null; the listeners hear event 5. */
	public void updateUserInfo(String nickname, String mood, String sex, String birthday, String portrait,
			String region, String permission) {
		cn.com.prinofen.javacore.v11.models.Request request = Core.request(Constants.REQ_SET_USERINFO, "nickname", nickname,
				"impresa", mood, "gender", sex, "birth-date", birthday, "portrait-crc", portrait, "province",
				region, "permission", permission);
		notifyListeners(EVENT_DETAILS, request);
	}

	/** Starts the binding of the user's mobile number, by an SMS to send or a code to type. */
	public void startVerification(boolean bySms) {
		notifyListeners(EVENT_BINDING, Boolean.valueOf(bySms));
	}
}
