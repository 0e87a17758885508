package cn.com.prinofen.connect.uni.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

import cn.com.prinofen.connect.uni.model.FeedList;

/**
 * Fills the models of the connect service from the JSON the server answers: each member
 * "some_name" (or "someName") of an object goes to the model's setter setSomeName when that
 * setter takes a String, int, long, boolean or double. Members without such a setter are skipped.
 */
public class JsonModels {

	/** An array of objects as a FeedList of models of the given class. */
	public static FeedList toList(String json, Class type) throws JSONException {
		JSONArray array = new JSONArray(json);
		FeedList list = new FeedList();
		for (int i = 0; i < array.length(); i++) {
			list.add(toModel(array.getJSONObject(i), type));
		}
		return list;
	}

	public static Object toModel(String json, Class type) throws JSONException {
		return toModel(new JSONObject(json), type);
	}

	public static Object toModel(JSONObject object, Class type) throws JSONException {
		Object model;
		try {
			model = type.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot make a " + type.getName() + ": " + e);
		}
		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Method setter = findSetter(type, "set" + camelCase(key));
			if (setter != null && !object.isNull(key)) {
				try {
					setter.invoke(model, value(object, key, setter.getParameterTypes()[0]));
				} catch (Exception e) {
					throw new JSONException("bad value of " + key + ": " + e);
				}
			}
		}
		return model;
	}

	/** "feed_id" and "feedId" both give "FeedId". */
	static String camelCase(String key) {
		StringBuilder sb = new StringBuilder();
		boolean upper = true;
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (c == '_' || c == '-') {
				upper = true;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	private static Method findSetter(Class type, String name) {
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1) {
				Class p = methods[i].getParameterTypes()[0];
				if (p == String.class || p == int.class || p == long.class || p == boolean.class
						|| p == double.class) {
					return methods[i];
				}
			}
		}
		return null;
	}

	private static Object value(JSONObject object, String key, Class p) throws JSONException {
		if (p == int.class) {
			return Integer.valueOf(object.getInt(key));
		} else if (p == long.class) {
			return Long.valueOf(object.getLong(key));
		} else if (p == boolean.class) {
			return Boolean.valueOf(object.getBoolean(key));
		} else if (p == double.class) {
			return Double.valueOf(object.getDouble(key));
		}
		return object.getString(key);
	}
}
