/*
 * Callback that receives a UserProperties object when user properties change; it is registered
 * through PrinofenAgent.
 */
package cn.com.prinofen.javacore.v11.interfaces;

import cn.com.prinofen.javacore.v11.models.UserProperties;

public interface UserPropertiesListener {
	/**
	 * Registered through PrinofenAgent.addUserPropertyListener.
	 */
	public void onUserPropertiesChange( UserProperties userProperties);
}
