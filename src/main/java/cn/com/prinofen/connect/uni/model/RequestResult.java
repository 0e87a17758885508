package cn.com.prinofen.connect.uni.model;

import android.content.SharedPreferences;

/**
 * What a request of the connect service hands back. A result that is also kept between runs (the
 * user's info, keys, status counts) names its preference key and reads and writes itself there;
 * the others keep the defaults, which store nothing.
 */
public interface RequestResult {

	/** The preference key the result is kept under, or null if it is not kept */
	default String getPreferenceKey() {
		return null;
	}

	default void loadFromPreferences(SharedPreferences preferences) {
	}

	default void saveToPreferences(SharedPreferences preferences) {
	}

	/** The fields in the one-string form that DataEntity.join writes. */
	default String joinFields(String... fields) {
		return DataEntity.join(fields);
	}
}
