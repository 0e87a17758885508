package cn.com.prinofen.android.common;

import cn.com.prinofen.javacore.v11.models.Contact;

/**
 * A contact as a contact list shows it: the contact with its sort key, its letter bucket, whether
 * it is checked in a selection, and the portrait loaded for it. Two wrappers of the same contact
 * (by id) are equal, so a fresh wrapper finds the stored one in a list.
 */
public class FinalContact {

	/** Default SMS online status of a contact that can't get messages by SMS */
	private static final String NO_SMS = "0.0:0:0";

	private final Contact mContact;

	private final String mSortString;

	private boolean mChecked;

	/** Crc of the portrait in mHead; "error" once a download is queued */
	public String bmpCrc;

	/** The portrait bytes, null until loaded */
	public byte[] mHead;

	public FinalContact(Contact contact) {
		mContact = contact;
		mSortString = Utility.getFullSpell(getNameFromContact()).toUpperCase();
	}

	public Contact getContact() {
		return mContact;
	}

	public String getId() {
		return mContact.getId();
	}

	public String getUri() {
		return mContact.getUri();
	}

	/** The name shown for the contact */
	public String getNameFromContact() {
		String name = mContact.getShowName();
		return name == null ? "" : name;
	}

	/** The full pinyin of the name in capitals, the key that orders contacts of equal rank */
	public String getSortString() {
		return mSortString;
	}

	/**
	 * The letter bucket of the name: 0 to 25 for A to Z by the first letter of the sort key, 26 for
	 * anything else.
	 */
	public int getLetterIndex() {
		if (mSortString.length() > 0) {
			char c = mSortString.charAt(0);
			if (c >= 'A' && c <= 'Z') {
				return c - 'A';
			}
		}
		return 26;
	}

	public int getContactState() {
		return mContact.getContactState();
	}

	public int getRelationStatus() {
		return mContact.getRelationStatus();
	}

	/** The carrier status: 0 normal, 1 service off, 2 user doesn't exist */
	public int getFlag() {
		return mContact.getCarrierStatus();
	}

	public boolean isVip() {
		return mContact.isVip();
	}

	public boolean isBlocked() {
		return mContact.isBlocked();
	}

	/** Whether the contact gets messages by SMS while offline */
	public boolean isSmsOnline() {
		String status = mContact.getSmsOnlineStatus();
		return status != null && status.length() > 0 && !NO_SMS.equals(status);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	/**
	 * Whether the contact matches a search text in capitals. With pattern type 1 (the text holds
	 * Chinese) the name is searched as it is; otherwise the name, its full pinyin, the first letters
	 * of its syllables and the mobile number are searched.
	 */
	public boolean isMatch(String text, byte patternType) {
		String name = Utility.getDBC(getNameFromContact().toUpperCase());
		if (name.contains(text)) {
			return true;
		}
		if (patternType == 1) {
			return false;
		}
		if (mSortString.contains(text)) {
			return true;
		}
		String initials = Utility.getAllFristSpell(getNameFromContact()).toUpperCase();
		if (initials.contains(text)) {
			return true;
		}
		String mobile = mContact.getMobileNumber();
		return mobile != null && mobile.contains(text);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FinalContact)) {
			return false;
		}
		String id = getId();
		return id == null ? o == this : id.equals(((FinalContact) o).getId());
	}

	@Override
	public int hashCode() {
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}
}
