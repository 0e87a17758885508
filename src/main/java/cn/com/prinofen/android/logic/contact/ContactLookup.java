package cn.com.prinofen.android.logic.contact;

import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.model.ContactItem;

/**
 * Finds a contact of the user by its uri, user id or number.
 */
public class ContactLookup {

	/** The list item of the contact with the uri or user id, null when none */
	public static ContactItem findContactItem(String uriOrId) {
		return PortraitManager.getContactLogic().findContactItem(uriOrId);
	}

	/** The contact of the user id, null when the user has none */
	public static Object lookup(String userId) {
		return PortraitManager.getContactLogic().findContact(userId);
	}

	public static ContactItem find(String uri) {
		return findContactItem(uri);
	}

	public static ContactItem findByUserId(String userId) {
		return findContactItem(userId);
	}

	public static <T> T findByUri(String uri) {
		return PortraitManager.getContactLogic().findContact(uri);
	}

	public static <T> T findByMobile(String number) {
		return PortraitManager.getContactLogic().findByMobileNumber(number);
	}

	/** The contact with the number: a mobile number, or the number of a Prinofen uri */
	public static <T> T findByNumber(String number) {
		T contact = findByMobile(number);
		return contact != null ? contact : PortraitManager.getContactLogic().<T>findContact(number);
	}
}
