package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A DataEntity of which several are kept, one per key: besides its own fields, save writes its key
 * into the list of keys of its type, from which the ModelDatabase reads them all back.
 */
public abstract class PersistentModel extends DataEntity {

	/** The name of the type, under which the keys of all its models are listed */
	public abstract String getTypeName();

	@Override
	public void save(SharedPreferences preferences) {
		Set keys = new LinkedHashSet(getKeys(preferences, getTypeName()));
		keys.add(getKey());
		preferences.edit().putStringSet(listKey(getTypeName()), keys).commit();
	}

	/** Takes the key out of the list of its type. */
	public void remove(SharedPreferences preferences) {
		Set keys = new LinkedHashSet(getKeys(preferences, getTypeName()));
		keys.remove(getKey());
		preferences.edit().putStringSet(listKey(getTypeName()), keys).commit();
	}

	public static Set getKeys(SharedPreferences preferences, String typeName) {
		return preferences.getStringSet(listKey(typeName), new LinkedHashSet());
	}

	private static String listKey(String typeName) {
		return "Keys" + typeName;
	}
}
