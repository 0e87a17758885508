package cn.com.prinofen.engine.base.util;

/**
 * Checks of the texts the service reads.
 */
public class TextHelper implements java.io.Serializable {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
