package cn.com.prinofen.android.model;

import java.lang.reflect.Method;

/**
 * Reads a property of one of the contact or cluster models that the screens hand over. The core
 * and the screens keep those under several model classes, which name a property by one getter.
 */
public final class ModelReader {

	private ModelReader() {
	}

	/** The value of the first of the getters that the model has and that gives a value, else null */
	public static Object read(Object model, String... getters) {
		if (model == null) {
			return null;
		}
		for (String getter : getters) {
			try {
				Method method = model.getClass().getMethod(getter);
				Object value = method.invoke(model);
				if (value != null) {
					return value;
				}
			} catch (Exception e) {
				// the model has no such getter: try the next
			}
		}
		return null;
	}

	public static String readString(Object model, String... getters) {
		Object value = read(model, getters);
		return value == null ? null : String.valueOf(value);
	}

	public static int readInt(Object model, int defValue, String... getters) {
		Object value = read(model, getters);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? defValue : Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static boolean readBoolean(Object model, String... getters) {
		return Boolean.TRUE.equals(read(model, getters));
	}
}
