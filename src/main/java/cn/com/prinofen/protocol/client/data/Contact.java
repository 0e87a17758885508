package cn.com.prinofen.protocol.client.data;

/**
 * A contact of the user, as the client core keeps it.
 */
public class Contact implements java.io.Serializable {
	private String nickname;
	private String moodPhrase;

	public String getNickname() {
		return nickname;
	}

	public String getMoodPhrase() {
		return moodPhrase;
	}
}
