package cn.com.prinofen.android.logic;

import java.lang.reflect.Method;

import cn.com.prinofen.javacore.v11.models.BaseDataElement;

/**
 * The key of a contact, cluster or session as the core files it. The screens hand over their own
 * model objects, which all carry it under one of the getters below; a String is a key already.
 */
public final class Keys {

	private static final String[] GETTERS = { "getUri", "getKey", "getId", "getUserId" };

	private Keys() {
	}

	public static String idOf(Object model) {
		if (model == null || model instanceof String) {
			return (String) model;
		}
		if (model instanceof BaseDataElement) {
			return ((BaseDataElement) model).getId();
		}
		for (String getter : GETTERS) {
			try {
				Method method = model.getClass().getMethod(getter);
				Object value = method.invoke(model);
				if (value != null) {
					return String.valueOf(value);
				}
			} catch (Exception e) {
				// not this getter: try the next
			}
		}
		return null;
	}
}
