package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;

/**
 * A model that the ModelDatabase keeps in shared preferences under its key, as one string of
 * fields joined by SEPARATOR. The defaults keep nothing: a model that is stored overrides all
 * three.
 */
public abstract class DataEntity {

	public static final String SEPARATOR = "@xDragonJx@";

	/** The preference key of the model, or null if it is not stored */
	public String getKey() {
		return null;
	}

	/** Names the model to load: the key it was saved under. */
	public void setKey(String key) {
	}

	public void load(SharedPreferences preferences) {
	}

	public void save(SharedPreferences preferences) {
	}

	/**
	 * Joins the fields with SEPARATOR; a null field is written as "". A last SEPARATOR and "."
	 * close the string, so that String.split keeps empty fields at the end.
	 */
	public static String join(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			sb.append(fields[i] == null ? "" : fields[i]).append(SEPARATOR);
		}
		return sb.append('.').toString();
	}
}
