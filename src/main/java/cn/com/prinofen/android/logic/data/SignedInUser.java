package cn.com.prinofen.android.logic.data;

import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.javacore.v11.models.UserProperties;

/**
 * The signed-in user as the screens read it (PrinofenApplication.getConnection()), set when a login
 * succeeds: who the user is comes from what the core holds of the user (its data 9), read when
 * asked, so that a later change of the core (a new nickname, the presence) shows.
 */
public class SignedInUser extends cn.com.prinofen.client.core.model.UserProperties {

	public SignedInUser() {
		String mobile = getMobile();
		setMobileBound(mobile != null && mobile.length() > 0);
	}

	/** The core's user, or one that knows nothing while the core has none */
	private static UserProperties core() {
		UserProperties user = AgentWraper.getUserProperties();
		return user != null ? user : new UserProperties(null);
	}

	@Override
	public String getUri() {
		return core().getUri();
	}

	@Override
	public String getUserId() {
		return core().getId();
	}

	@Override
	public String getSid() {
		return core().getPrinofenId();
	}

	@Override
	public String getPrinofenNumber() {
		return getSid();
	}

	@Override
	public String getMobile() {
		return core().getMobileNumber();
	}

	@Override
	public String getMobileNumber() {
		return getMobile();
	}

	@Override
	public String getNickname() {
		return core().getNickname();
	}

	@Override
	public String getNickName() {
		return getNickname();
	}

	@Override
	public String getMoodPhrase() {
		return core().getImpresa();
	}

	@Override
	public String getBirthday() {
		return core().getBirthday();
	}

	@Override
	public String getBirthDate() {
		return getBirthday();
	}

	/** The user's presence as the core last set it (400 online) */
	@Override
	public int getPresence() {
		return core().getState();
	}
}
