package cn.com.prinofen.android.model;

/**
 * One entry of the merged contact list: a contact of the phone's address book (type 1), a Prinofen
 * buddy (type 3) or both (type 2), with the key by which the list sorts and finds it.
 */
public class Contact {

	public static final int TYPE_SYSTEM = 1;

	/** The Prinofen side of a contact: its nickname and the remark the user gave it */
	public static class Buddy {
		private final String nickname;
		private final String remark;
		private final boolean closeFriend;

		public Buddy(String nickname, String remark, boolean closeFriend) {
			this.nickname = nickname;
			this.remark = remark;
			this.closeFriend = closeFriend;
		}

		/** Whether the user marked the buddy as a close friend */
		public boolean isCloseFriend() {
			return closeFriend;
		}

		public String getNickname() {
			return nickname;
		}

		public String getRemark() {
			return remark;
		}
	}

	private final int contactType;
	private final String displayName;
	private final String mobileNumber;
	private final String prinofenId;
	private final String portraitKey;
	private final Buddy buddy;
	private String sortKey;

	public Contact(int contactType, String displayName, String mobileNumber, String prinofenId,
			String portraitKey, Buddy buddy) {
		this.contactType = contactType;
		this.displayName = displayName;
		this.mobileNumber = mobileNumber;
		this.prinofenId = prinofenId;
		this.portraitKey = portraitKey;
		this.buddy = buddy == null ? new Buddy(null, null, false) : buddy;
	}

	public int getContactType() {
		return contactType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getPrinofenId() {
		return prinofenId;
	}

	public String getPortraitKey() {
		return portraitKey;
	}

	public Buddy getBuddy() {
		return buddy;
	}

	/** The pinyin of the name, by which the list sorts and searches */
	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
