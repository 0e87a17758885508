package cn.com.prinofen.core.data.constants;

/**
 * A data element of the client core, with the members its screens use.
 */
public interface IPortraitManager {
	int RANDOMPASSWORD = 1;
}
