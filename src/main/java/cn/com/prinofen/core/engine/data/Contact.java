package cn.com.prinofen.core.engine.data;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact extends cn.com.prinofen.core.client.model.BaseSession {
	private String displayName;
	private String moodPhrase;
	private boolean boss;
	private String name;
	private String buddyInfo;
	private int recommendCount;
	private String userId;
	private int type;

	public String getDisplayName() {
		return displayName;
	}

	public String getMoodPhrase() {
		return moodPhrase;
	}

	public boolean isBoss() {
		return boss;
	}

	public String getName() {
		return name;
	}

	public String getBuddyInfo() {
		return buddyInfo;
	}

	public int getRecommendCount() {
		return recommendCount;
	}

	public String getUserId() {
		return userId;
	}

	public int getType() {
		return type;
	}
}
