package cn.com.prinofen.android.logic.data;

import cn.com.prinofen.android.logic.Core;

/**
 * The user that is logged in, as the contact list sees it.
 */
public class CurrentUser {

	private static final int DATA_CONTACT = 0;

	/** Whether the core has the user's contact list (it holds its version once it has) */
	public static boolean isContactsLoaded() {
		String version = Core.agent().getDataVersion(DATA_CONTACT);
		return version != null && version.length() > 0;
	}
}
