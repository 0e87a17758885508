package cn.com.prinofen.core.data.constants;

/**
 * The ids under which the client core keeps the login's own elements.
 */
public interface IPortraitManager {

	/** The random password the server gave for the login (kind 10) */
	String RANDOMPASSWORD = "random_password";
}
