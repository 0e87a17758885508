package cn.com.prinofen.core.engine.data;

/**
 * A contact of the user, as the client core keeps it (the core's
 * cn.com.prinofen.javacore.v11.models.Contact, and the recommended contacts of the service). What a
 * contact doesn't tell reads as null, 0 or false.
 */
public interface Contact extends cn.com.prinofen.core.client.model.BaseSession {

	default String getDisplayName() {
		return null;
	}

	default String getMoodPhrase() {
		return null;
	}

	default boolean isBoss() {
		return false;
	}

	default String getName() {
		return null;
	}

	default String getBuddyInfo() {
		return null;
	}

	default int getRecommendCount() {
		return 0;
	}

	default String getUserId() {
		return null;
	}

	default int getType() {
		return 0;
	}
}
