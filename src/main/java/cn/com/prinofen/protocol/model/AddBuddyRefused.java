package cn.com.prinofen.protocol.model;

/**
 * A system message that someone refused the user's request to add them: who (user id, nickname,
 * URI) and the reason they gave, as SystemMsgContentParser reads them from the message's
 * application element.
 */
public class AddBuddyRefused {

	private String userId;
	private String nickname;
	private String uri;
	private String reason;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
