package cn.com.prinofen.core.service.model;

import java.util.Map;

/**
 * The user's own account and settings.
 */
public class UserProperties implements java.io.Serializable {
	private Map permissions;

	public Map getPermissions() {
		return permissions;
	}
}
