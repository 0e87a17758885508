package cn.com.prinofen.android.logic.contact;

import cn.com.prinofen.android.logic.PortraitManager;

/**
 * Finds a buddy of the user by its number, for the shared screens.
 */
public class ContactCache {

	/** The buddy with the mobile number, null when the user has none */
	public static Object find(String number) {
		return PortraitManager.getContactLogic().findByMobileNumber(number);
	}
}
